/*
 * A progress callback that lets a caller block until the reported process ends. onDone sets the
 * done flag, and each callback that carries an exception stores it. waitUntilDone polls the flag
 * every 500 ms and then rethrows the last stored exception. onClear resets both fields so the
 * waiter can be reused, and onQuestion always declines.
 */
package unnamed;

public class CallbackWaiter implements ProgressCallback {

    /**
     * Volatile so the polling thread sees writes made by whichever thread delivers the callbacks.
     */
    private volatile boolean   done  = false;
    private volatile Exception error = null;

    public CallbackWaiter() {}

    @Override
    public void onStatus(String msg) {
    }

    @Override
    public boolean onQuestion(String msg) {
        return false;
    }

    @Override
    public void onWarning(String msg) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onFailure(Exception e) {
        error = e;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onFailure(unnamed.ProcessException e) {
        error = e;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onError(Exception e) {
        error = e;
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onWarning(Exception e) {
        error = e;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onNotice(Exception e) {
        error = e;
    }

    @Override
    public void onCaptionChanged(CaptionSource source, CaptionSource source1) {
    }

    @Override
    public void onItemsAdded(String[] items) {
    }

    @Override
    public void onItemsRemoved(String[] items) {
    }

    @Override
    public void onClear() {
        done = false;
        error = null;
    }

    @Override
    public void onDone() {
        done = true;
    }

    /**
     * Blocks with no timeout until onDone is called. A later error overwrites an earlier one, so
     * only the last stored exception is thrown.
     */
    void waitUntilDone() throws Exception {
        while (done == false) {
            Util.sleep(500);
        }
        if (error != null) throw error;
    }

}
