/*
 * Each constant holds a fixed set of document types, and includes tests a type given as text
 * against that set.
 */
package unnamed;

import java.util.EnumSet;
import java.util.Set;

/**
 * Which documents a daily report takes, by their type.
 */
public enum RecordSelection {
    ALL(EnumSet.allOf(DocumentType.class)),
    SALES(EnumSet.of(DocumentType.RECEIPT, DocumentType.INVOICE_VAT, DocumentType.INVOICE_FOR_CUSTUMER)),
    RETURNS(EnumSet.of(DocumentType.RECEIPT_REFUND, DocumentType.RECEIPT_REFUND_INVOICE)),
    CASH(EnumSet.of(DocumentType.PAY_IN, DocumentType.PAY_OUT));

    private final Set<DocumentType> types;

    RecordSelection(Set<DocumentType> types) {
        this.types = types;
    }

    public boolean includes(String type) {
        // Exact, case-sensitive match on the enum names: "PAY_IN" is in CASH and ALL, "pay_in" is
        // in none, and null matches nothing.
        return types.stream().anyMatch(kind -> kind.name().equals(type));
    }
}
