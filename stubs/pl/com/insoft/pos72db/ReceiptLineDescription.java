/*
 * Stand-in for the host database layer's description of a receipt line: its text.
 */
package pl.com.insoft.pos72db;

public class ReceiptLineDescription {
    private final String text;

    public ReceiptLineDescription(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
