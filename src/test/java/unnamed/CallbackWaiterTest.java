/*
 * Checks CallbackWaiter over three rounds, each finished by another thread 100 ms later. A plain
 * finish returns, a warning sent before the finish is rethrown as the very same exception, and
 * after onClear the next wait returns cleanly again.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CallbackWaiterTest {

    private static void later(Runnable step) {
        new Thread(() -> {
            Util.sleep(100);
            step.run();
        }).start();
    }

    @Test
    void waitsForTheOperationAndRethrowsItsFailure() throws Exception {
        CallbackWaiter waiter = new CallbackWaiter();
        later(waiter::onDone);
        assertDoesNotThrow(waiter::waitUntilDone);

        Exception failure = new Exception("failed");
        waiter.onClear();
        later(() -> {
            waiter.onWarning(failure);
            waiter.onDone();
        });
        assertSame(failure, assertThrows(Exception.class, waiter::waitUntilDone));

        // After the failed round, onClear must drop the stored failure, or this wait would rethrow
        // it.
        waiter.onClear();
        later(waiter::onDone);
        assertDoesNotThrow(waiter::waitUntilDone);
    }
}
