/*
 * A CompletionLatch that adds nothing to what it inherits.
 */
package unnamed;

public class SimpleCompletionLatch extends CompletionLatch {
}
