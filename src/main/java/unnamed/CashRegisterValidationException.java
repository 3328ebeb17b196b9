/*
 * A checked exception that carries only its message, nothing more.
 */
package unnamed;

public class CashRegisterValidationException extends Exception {

    public CashRegisterValidationException(String message) {
        super(message);
    }
}
