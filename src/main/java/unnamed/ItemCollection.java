package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

/**
 * The payment forms the service hands out, as last loaded from the store. isActive tells the forms
 * that the service leaves out: those whose "Active" mark is set to false.
 */
class ItemCollection {
    private final Logger logger;
    private volatile List<PaymentForm> forms = new ArrayList<>();

    ItemCollection(Logger logger, ExecutorService executor) {
        this.logger = logger;
    }

    void load(List<ProductRecord> records) {
        List<PaymentForm> loaded = new ArrayList<>();
        records.forEach(record -> loaded.add(DocumentFactory.toPaymentForm(record)));
        forms = loaded;
        logger.log(Level.FINE, "Wczytano formy p\u0142atno\u015bci: " + loaded.size());
    }

    int size() {
        return forms.size();
    }

    boolean isActive(int index) {
        return Boolean.FALSE.equals(forms.get(index).getData().getValue("Active"));
    }

    PaymentForm get(int index) {
        return forms.get(index);
    }
}
