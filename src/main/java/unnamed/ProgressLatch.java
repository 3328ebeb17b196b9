/*
 * A CompletionLatch subclass that adds no members of its own.
 */
package unnamed;

public class ProgressLatch extends CompletionLatch {
}
