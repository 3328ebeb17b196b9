package unnamed;

/**
 * Sums the documents of the latest shift per payment form.
 */
class LatestTotalsTask extends GatewayTask<RecordCursor> {

    LatestTotalsTask(PosDataGateway owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    RecordCursor call(PosConnection connection) throws AsyncTaskException {
        return connection.latestTotals();
    }
}
