package unnamed;

/**
 * A failure of the gateway's store access. Unchecked: the service's flush declares no exception,
 * and the gateway still catches this one around it.
 */
public class DbAccessException extends RuntimeException {
}
