/*
 * Holds a ConfigSection and a from and to date. When called with a PosConnection, it returns the
 * RecordList that partialReceipts gives for them.
 */
package unnamed;

/**
 * Lists a register's partial pick-ups between two dates.
 */
class PartialReceiptListTask extends GatewayTask<RecordList> {

    private final ConfigSection section;
    private final ParsedDate from;
    private final ParsedDate to;

    PartialReceiptListTask(PosDataGateway owner, ProductListener latch, ConfigSection section, ParsedDate from, ParsedDate to) {
        super(owner, latch);
        this.section = section;
        this.from = from;
        this.to = to;
    }

    @Override
    RecordList call(PosConnection connection) throws AsyncTaskException {
        return connection.partialReceipts(section, from, to);
    }
}
