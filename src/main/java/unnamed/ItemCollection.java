package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Entries the data layer collects on its worker thread.
 */
public class ItemCollection {

    final Logger logger;
    final ExecutorService executor;

    public ItemCollection(Logger logger, ExecutorService executor) {
        this.logger = logger;
        this.executor = executor;
    }
}
