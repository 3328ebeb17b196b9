/*
 * Holds the cashiers in memory as a list that is replaced whole on each reload, so readers see the
 * old list or the new one, never one half built. reload drains and closes the cursor, then swaps
 * the reference. When notify is set, it schedules each listener's done on the executor. A
 * listener's RuntimeException is logged and does not stop the other listeners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

/**
 * The cashiers kept in memory. A reload replaces them all and may tell the listeners, on the
 * executor.
 */
class OperatorList {

    private final ExecutorService executor;
    private final Logger logger;
    private final List<ProductListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a list swapped in by reload on one thread is seen by size and get on other
     * threads.
     */
    private volatile List<Cashier> cashiers = new ArrayList<>();

    OperatorList(ExecutorService executor, Logger logger) {
        this.executor = executor;
        this.logger = logger;
    }

    void addListener(ProductListener listener) {
        listeners.add(listener);
    }

    int size() {
        return cashiers.size();
    }

    Cashier get(int index) {
        return cashiers.get(index);
    }

    void reload(RecordCursor cursor, boolean notify) {
        List<Cashier> loaded = new ArrayList<>();
        while (cursor.moveNext()) {
            loaded.add(ListAdapters.toCashier(cursor.current()));
        }
        cursor.close();
        cashiers = loaded;
        if (notify) {
            for (ProductListener listener : listeners) {
                executor.execute(() -> {
                    try {
                        listener.done();
                    } catch (RuntimeException e) {
                        logger.log(Level.WARNING, "Błąd słuchacza listy kasjerów", e);
                    }
                });
            }
        }
    }
}
