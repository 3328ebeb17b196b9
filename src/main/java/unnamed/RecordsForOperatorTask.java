/*
 * Answers call with the cursor that the given connection returns from recordsOfOperator for the
 * stored section.
 */
package unnamed;

/**
 * Loads the documents of an operator's latest shift.
 */
class RecordsForOperatorTask extends GatewayTask<RecordCursor> {

    private final ConfigSection section;

    RecordsForOperatorTask(PosDataGateway owner, ProductListener latch, ConfigSection section) {
        super(owner, latch);
        this.section = section;
    }

    @Override
    RecordCursor call(PosConnection connection) throws AsyncTaskException {
        return connection.recordsOfOperator(section);
    }
}
