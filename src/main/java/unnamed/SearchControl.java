package unnamed;

/**
 * The search field of a panel, handed to a progress that may search.
 */
public class SearchControl {
}
