package unnamed;

/**
 * Told how a long job goes: its start, its progress and its end. It shows them on its indicator,
 * or, with none, writes them to the log.
 */
public class ProgressListener {

    private final ProgressIndicator indicator;
    private final boolean visible;

    public ProgressListener() {
        this(null, 0L, true, 0);
    }

    public ProgressListener(ProgressIndicator indicator, long total, boolean visible, int done) {
        this.indicator = indicator;
        this.visible = visible;
    }

    public void start() {
        show("start");
    }

    public void update(ProgressType type, int value) {
        show(type + " " + value);
    }

    public void finish() {
        show("finish");
    }

    private void show(String text) {
        if (!visible) {
            return;
        }
        if (indicator != null) {
            indicator.show(text);
        } else {
            AppLogger.INSTANCE.log(LogLevel.T, LogTag.TAG, text);
        }
    }
}
