/*
 * A task that forwards the register key, the date range, the tenders text and the associate flag
 * to the POS connection, and returns its record list unchanged.
 */
package unnamed;

/**
 * Builds the cashier report of a register between two dates.
 */
class CashierReportTask extends GatewayTask<RecordList> {

    private final ConfigSection section;
    private final ParsedDate from;
    private final ParsedDate to;
    /**
     * Passed through to the connection as text, without parsing.
     */
    private final String tenders;
    private final boolean associate;

    CashierReportTask(PosDataGateway owner, ProductListener latch, ConfigSection section, ParsedDate from, ParsedDate to, String tenders, boolean associate) {
        super(owner, latch);
        this.section = section;
        this.from = from;
        this.to = to;
        this.tenders = tenders;
        this.associate = associate;
    }

    @Override
    RecordList call(PosConnection connection) throws AsyncTaskException {
        return connection.cashierReport(section, from, to, tenders, associate);
    }
}
