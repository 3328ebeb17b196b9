package unnamed;

import java.math.BigDecimal;

/**
 * Where a receipt stands: its state, what it comes to and what is paid; a stored receipt keeps
 * its status by its code in the "Status" field.
 */
public class ReceiptStatus {

    private ReceiptState state = ReceiptState.IDLE;
    private String receiptId = "";
    private int items = 0;
    private BigDecimal total = BigDecimal.ZERO;
    private BigDecimal paid = BigDecimal.ZERO;
    private String code = "";

    public ReceiptStatus() {
    }

    ReceiptStatus(String code) {
        this.code = code;
    }

    ReceiptStatus(ReceiptState state, String receiptId, int items, BigDecimal total, BigDecimal paid) {
        this.state = state;
        this.receiptId = receiptId;
        this.items = items;
        this.total = total;
        this.paid = paid;
    }

    public ReceiptState getState() {
        return state;
    }

    public void setState(ReceiptState state) {
        this.state = state;
    }

    String getCode() {
        return code;
    }
}
