package unnamed;

import java.util.logging.Level;

/**
 * Shows a long operation's progress; the self-checkout has no progress bar, so it is logged.
 */
public class ProgressIndicator {

    private final Logger logger;

    public ProgressIndicator(Logger logger) {
        this.logger = logger;
    }

    public void show(String text) {
        logger.log(Level.INFO, text);
    }
}
