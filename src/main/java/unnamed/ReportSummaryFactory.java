/*
 * Converts a record using the gateway's operator and wraps the result as receipt data.
 */
package unnamed;

class ReportSummaryFactory {

    static ReceiptData create(ProductRecord record, PosDataGateway owner) throws AsyncTaskException {
        return new ReceiptData(RecordConverter.withOperator(record, owner));
    }
}
