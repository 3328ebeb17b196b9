package unnamed;

/**
 * The connection refused access to a configuration.
 */
public class ConfigAccessException extends Exception {
}
