package unnamed;

import java.math.BigDecimal;

/**
 * Builds the service's documents from the records the store gives.
 */
final class DocumentFactory {

    private DocumentFactory() {
    }

    static PaymentForm toPaymentForm(ProductRecord record) {
        return new PaymentForm(record);
    }

    /**
     * A receipt from its record: the record must be of a receipt type, and each item must name
     * its product and hold a numeric quantity and price.
     */
    static Receipt toReceipt(ProductRecord record) throws InvalidProductException, InvalidReceiptException, FormatException {
        if (record == null || !String.valueOf(record.getValue("Type")).startsWith(DocumentType.RECEIPT.name())) {
            throw new InvalidReceiptException("Dokument nie jest paragonem");
        }
        for (ProductRecord item : checkItems(record).getList("Items")) {
            try {
                new BigDecimal(item.getString("Quantity")).add(new BigDecimal(item.getString("Price")));
            } catch (RuntimeException e) {
                throw new FormatException("Niepoprawna ilo\u015b\u0107 lub cena pozycji " + item.getValue("LineId"), e);
            }
        }
        return new Receipt(record);
    }

    /**
     * The record as it is, when each of its items names its product.
     */
    static ProductRecord checkItems(ProductRecord record) throws InvalidProductException {
        for (ProductRecord item : record.getList("Items")) {
            if (!item.has("ProductId")) {
                throw new InvalidProductException("Pozycja " + item.getValue("LineId") + " bez towaru");
            }
        }
        return record;
    }

    /**
     * The store gives a return with the receipt it comes from under "Source".
     */
    static ReturnReceipt toReturnReceipt(ProductRecord record) {
        return new ReturnReceipt(record, new Receipt(record.getRecord("Source")));
    }

    static RefundDocument toRefundDocument(ConfigSection key, ProductRecord record, ReturnReceipt returnReceipt, InvoiceInfo invoice) {
        return new RefundDocument(key, record, returnReceipt, invoice);
    }

    static PayInDocument toPayInDocument(ProductRecord record) {
        return new PayInDocument(record);
    }
}
