/*
 * Stand-in for the host database layer's receipt description: a receipt's key and its text.
 */
package pl.com.insoft.pos72db;

public class Pos72ReceiptDescription {
    private final int receiptId;
    private final String text;

    public Pos72ReceiptDescription(int receiptId, String text) {
        this.receiptId = receiptId;
        this.text = text;
    }

    public int getReceiptId() {
        return receiptId;
    }

    public String getText() {
        return text;
    }
}
