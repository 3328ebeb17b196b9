/*
 * A checked exception that carries only a message and nothing more.
 */
package unnamed;

public class CardPanelsException extends Exception {

    public CardPanelsException(String message) {
        super(message);
    }
}
