package unnamed;

/**
 * The clock that stored records are dated by.
 */
public interface TimeProvider {

    ParsedDate now();
}
