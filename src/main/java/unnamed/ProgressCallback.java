package unnamed;

/**
 * Told by a long operation how it goes, from its start to its end, and how it failed.
 */
public interface ProgressCallback {

    void onStatus(String msg);

    boolean onQuestion(String msg);

    void onWarning(String msg);

    void onStart();

    void onComplete();

    void onFailure(Exception e);

    void onCancel();

    void onRetry();

    void onFailure(unnamed.ProcessException e);

    void onPause();

    void onResume();

    void onError(Exception e);

    void onSkip();

    void onReset();

    void onBegin();

    void onEnd();

    void onWarning(Exception e);

    void onIdle();

    void onNotice(Exception e);

    void onCaptionChanged(CaptionSource source, CaptionSource source1);

    void onItemsAdded(String[] items);

    void onItemsRemoved(String[] items);

    void onClear();

    void onDone();
}
