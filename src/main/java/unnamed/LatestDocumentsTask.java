package unnamed;

/**
 * Loads the last document of each register.
 */
class LatestDocumentsTask extends GatewayTask<RecordCursor> {

    LatestDocumentsTask(PosDataGateway owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    RecordCursor call(PosConnection connection) throws AsyncTaskException {
        return connection.latestDocuments();
    }
}
