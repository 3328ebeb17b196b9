/*
 * Converts a record using the gateway's operator and wraps the result as a partial receipt
 * document.
 */
package unnamed;

class ReportDataFactory {

    static PartialReceiptDocument create(ProductRecord record, PosDataGateway owner) throws AsyncTaskException {
        return new PartialReceiptDocument(RecordConverter.withOperator(record, owner));
    }
}
