/*
 * A checked exception that holds a message, a cause and a separate details text.
 */
package unnamed;

public class CashRegisterException extends Exception {

    /**
     * Set once at construction and read through getDetails.
     */
    private final String details;

    public CashRegisterException(String message, Throwable cause) {
        this(message, "", cause);
    }

    public CashRegisterException(String message, String details, Throwable cause) {
        super(message, cause);
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
