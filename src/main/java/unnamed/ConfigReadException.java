/*
 * Checked exception that carries only a message, with no cause.
 */
package unnamed;

public class ConfigReadException extends Exception {

    public ConfigReadException(String message) {
        super(message);
    }
}
