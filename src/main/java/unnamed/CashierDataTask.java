/*
 * A task that asks the POS connection for the closing records of the keyed section between from
 * and to, and returns them unchanged.
 */
package unnamed;

/**
 * Loads a cashier's shifts closed between two dates.
 */
class CashierDataTask extends GatewayTask<ClosingRecords> {

    private final ConfigSection section;
    private final ParsedDate from;
    private final ParsedDate to;

    CashierDataTask(PosDataGateway owner, ProductListener latch, ConfigSection section, ParsedDate from, ParsedDate to) {
        super(owner, latch);
        this.section = section;
        this.from = from;
        this.to = to;
    }

    @Override
    ClosingRecords call(PosConnection connection) throws AsyncTaskException {
        return connection.closingRecords(section, from, to);
    }
}
