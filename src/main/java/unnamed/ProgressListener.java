package unnamed;

/**
 * Follows a long operation from start() to finish() on its indicator.
 */
public class ProgressListener {

    private final ProgressIndicator indicator;
    private final long total;
    private final boolean visible;
    private int done;

    public ProgressListener(ProgressIndicator indicator, long total, boolean visible, int done) {
        this.indicator = indicator;
        this.total = total;
        this.visible = visible;
        this.done = done;
    }

    public void start() {
        if (visible) {
            indicator.show("Start (" + done + "/" + total + ")");
        }
    }

    public void finish() {
        if (visible) {
            indicator.show("Koniec");
        }
    }
}
