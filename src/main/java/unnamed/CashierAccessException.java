/*
 * A checked exception that carries only a message and nothing more.
 */
package unnamed;

public class CashierAccessException extends Exception {

    public CashierAccessException(String message) {
        super(message);
    }
}
