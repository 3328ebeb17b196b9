package unnamed;

import java.util.logging.Level;

/**
 * The level of a log line: T is a trace.
 */
enum LogLevel {
    T(Level.FINEST);

    final Level level;

    LogLevel(Level level) {
        this.level = level;
    }
}
