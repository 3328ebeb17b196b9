package unnamed;

/**
 * Handed to the terminal by the host; the terminal reads nothing of it.
 */
public class ViewEvent {
}
