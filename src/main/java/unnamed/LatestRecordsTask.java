package unnamed;

/**
 * Loads the documents of the latest shift.
 */
class LatestRecordsTask extends GatewayTask<RecordCursor> {

    LatestRecordsTask(PosDataGateway owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    RecordCursor call(PosConnection connection) throws AsyncTaskException {
        return connection.latestRecords();
    }
}
