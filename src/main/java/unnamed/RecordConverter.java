/*
 * Checks a record's required field before wrapping it in its gateway type, throwing a checked
 * exception when the record is missing or incomplete; toPaymentForm and convert wrap without a
 * check. A refund first gets a copy carrying its operator's name, looked up on the gateway's
 * connection, and then passes the same check as receipts and invoices.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * Turns the connection's records into the gateway's records and documents.
 */
class RecordConverter {

    static CatalogItem toCatalogItem(ProductRecord record) throws InvalidProductException {
        // A null record, or one whose Name is null, is refused; the message then shows the record
        // as text.
        if (record == null || record.getString("Name") == null) {
            throw new InvalidProductException("Brak pozycji katalogu: " + record);
        }
        return new CatalogItem(record);
    }

    static PosCurrency toCurrency(ProductRecord record) throws ConversionException {
        if (record == null || record.getString("Code") == null) {
            throw new ConversionException("Brak waluty: " + record);
        }
        return new PosCurrency(record);
    }

    static PaymentForm toPaymentForm(ProductRecord record) {
        return record == null ? null : new PaymentForm(record);
    }

    static ReceiptData toReceipt(ProductRecord record) throws ReceiptReadException, ReceiptFormatException {
        if (record == null) {
            throw new ReceiptReadException("Nie można odczytać paragonu");
        }
        try {
            // Only checks that Amount parses, and the parsed value is dropped; a missing Amount
            // makes the constructor throw NullPointerException, caught below. "12.50" passes,
            // "12,50" does not.
            new BigDecimal(record.getString("Amount"));
        } catch (NullPointerException | NumberFormatException e) {
            throw new ReceiptFormatException("Niepoprawna kwota paragonu: " + record.getString("Amount"));
        }
        return new ReceiptData(record);
    }

    static ReceiptData toRefund(ProductRecord record, PosDataGateway owner)
            throws AsyncTaskException, ReceiptReadException, ReceiptFormatException {
        // A null record comes back from withOperator as null and then fails in toReceipt with
        // ReceiptReadException.
        return toReceipt(withOperator(record, owner));
    }

    static ReceiptData toInvoice(ProductRecord record) throws ReceiptReadException, ReceiptFormatException {
        return toReceipt(record);
    }

    /**
     * A copy of the record with the name of its operator ("OperatorName"), read on the gateway's
     * connection; null for no record.
     */
    static ProductRecord withOperator(ProductRecord record, PosDataGateway owner) throws AsyncTaskException {
        if (record == null) {
            return null;
        }
        ProductRecord operator = owner.connection.lookupRecord(record.getSection("OperatorId"));
        // An unknown operator leaves OperatorName null instead of failing; the field goes on a new
        // copy, not on the given record.
        return RecordMerger.copy(record).put("OperatorName", operator == null ? null : operator.getString("Name"));
    }

    static InfoRecord convert(ProductRecord record) {
        return new InfoRecord(record);
    }
}
