package unnamed;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

public class LoggerFactory {

    /**
     * A logger under the given name that also writes to the log file, when one is named.
     */
    public static Logger getLogger(String name, String logFile) {
        Logger logger = new Logger(name);
        if (logFile != null && !logFile.isEmpty()) {
            try {
                FileHandler handler = new FileHandler(logFile, true);
                handler.setFormatter(new SimpleFormatter());
                logger.addHandler(handler);
            } catch (IOException e) {
                logger.log(Level.WARNING, "Log file " + logFile + " cannot be opened", e);
            }
        }
        return logger;
    }
}
