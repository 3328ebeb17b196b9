/*
 * Loads the payment forms and then the catalogue on a background thread, and sets a volatile flag
 * for each so other threads can read them without locking. setAutoRefresh repeats the same load on
 * a daemon timer.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Loads the payment forms and the products of the data layer, in the background, and while
 * auto-refresh is on loads them again every RefreshSeconds.
 */
class DataLoader {

    private final Logger logger;
    private final long refreshMillis;
    private volatile boolean paymentsLoaded = false;
    private volatile boolean productsLoaded = false;
    private Timer timer = null;

    DataLoader(Settings config, Logger logger) {
        this.logger = logger;
        // Without a setting this is 300 s, or 300000 ms. The long literal keeps the multiplication
        // out of int overflow.
        this.refreshMillis = 1000L * config.getInt("RefreshSeconds", 300);
    }

    void start() {
        new Thread(this::load, "DataLoader").start();
    }

    private void load() {
        AppContext data = AppContext.getInstance();
        int forms = data.getPosService().getPaymentForms().length;
        logger.log(Level.INFO, "Wczytano formy płatności: " + forms);
        // With no payment forms the flag stays false.
        paymentsLoaded = forms > 0;
        // The products flag is set only when the catalogue calls this listener, not when reload
        // returns.
        data.catalog.addListener(() -> {
            logger.log(Level.INFO, "Wczytano towary: " + data.catalog.getProducts().size());
            productsLoaded = true;
        });
        data.catalog.reload();
    }

    boolean isPaymentsLoaded() {
        return paymentsLoaded;
    }

    boolean isProductsLoaded() {
        return productsLoaded;
    }

    /**
     * Synchronized so that cancelling and replacing the timer cannot interleave. The first refresh
     * comes after one full interval, not at once.
     */
    synchronized void setAutoRefresh(boolean on) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (on) {
            timer = new Timer("DataLoader refresh", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    load();
                }
            }, refreshMillis, refreshMillis);
        }
    }
}
