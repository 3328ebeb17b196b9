/*
 * One shared logger whose log() prefixes each message with its tag in brackets.
 */
package unnamed;

/**
 * The touch panels' log.
 */
enum AppLogger {
    INSTANCE;

    final Logger logger = LoggerFactory.getLogger("CardPanels", null);

    void log(LogLevel level, LogTag tag, String message) {
        logger.log(level.level, "[" + tag + "] " + message);
    }
}
