package unnamed;

/**
 * Told how a long job goes: its start, its progress and its end. This one writes them to the log.
 */
public class ProgressListener {

    public ProgressListener() {
        // nothing to set: this listener writes to the log
    }

    public void start() {
        AppLogger.INSTANCE.log(LogLevel.T, LogTag.TAG, "start");
    }

    public void update(ProgressType type, int value) {
        AppLogger.INSTANCE.log(LogLevel.T, LogTag.TAG, type + " " + value);
    }

    public void finish() {
        AppLogger.INSTANCE.log(LogLevel.T, LogTag.TAG, "finish");
    }
}
