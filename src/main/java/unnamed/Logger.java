/*
 * Wraps java.util.logging with short a methods.
 */
package unnamed;

import java.util.logging.Level;

/**
 * The program's logger, over java.util.logging.
 */
public class Logger extends java.util.logging.Logger {

    public Logger(String name) {
        // No resource bundle, so messages are logged as given.
        super(name, null);
        // The root logger becomes the parent, so records also reach the root's handlers.
        setParent(java.util.logging.Logger.getLogger(""));
    }

    /**
     * Both a overloads pass straight to log.
     */
    public void a(Level level, String message) {
        log(level, message);
    }

    public void a(Level level, String message, Throwable thrown) {
        log(level, message, thrown);
    }
}
