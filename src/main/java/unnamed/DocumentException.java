/*
 * A checked failure that carries a message and no cause.
 */
package unnamed;

public class DocumentException extends Exception {

    public DocumentException(String message) {
        super(message);
    }
}
