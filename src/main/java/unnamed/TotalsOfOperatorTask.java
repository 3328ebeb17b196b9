package unnamed;

/**
 * Sums the documents of an operator's latest shift per payment form.
 */
class TotalsOfOperatorTask extends GatewayTask<RecordCursor> {

    private final ConfigSection section;

    TotalsOfOperatorTask(PosDataGateway owner, ProductListener latch, ConfigSection section) {
        super(owner, latch);
        this.section = section;
    }

    @Override
    RecordCursor call(PosConnection connection) throws AsyncTaskException {
        return connection.totalsOfOperator(section);
    }
}
