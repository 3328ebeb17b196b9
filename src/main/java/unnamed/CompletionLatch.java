/*
 * A one-shot latch with a count of one. The first countDown or done releases every waiter, and
 * later calls change nothing.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Released once by the task that a caller waits for. The message names the wait for the log.
 */
public class CompletionLatch implements ProductListener {

    private final CountDownLatch latch = new CountDownLatch(1);
    private String message;

    public CompletionLatch() {
        this("");
    }

    public CompletionLatch(String message) {
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Once the latch is released, every later await returns at once.
     */
    public void countDown() {
        latch.countDown();
    }

    @Override
    public void done() {
        countDown();
    }

    public void await() throws ExecutionFailure {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Catching the interruption clears the thread's flag, so it is set again before the
            // interruption is wrapped in ExecutionFailure with the message.
            Thread.currentThread().interrupt();
            throw new ExecutionFailure(message, e);
        }
    }

    public void c() throws ExecutionFailure {
        await();
    }
}
