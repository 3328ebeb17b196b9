/*
 * GatewayTask.run calls call with the gateway's connection. It keeps the returned RecordList in
 * result, or the failure in error, and then signals the latch.
 */
package unnamed;

/**
 * Builds the fiscal report of a register between two dates.
 */
class FiscalReportTask extends GatewayTask<RecordList> {

    private final ConfigSection section;
    private final ParsedDate from;
    private final ParsedDate to;

    FiscalReportTask(PosDataGateway owner, ProductListener latch, ConfigSection section, ParsedDate from, ParsedDate to) {
        super(owner, latch);
        this.section = section;
        this.from = from;
        this.to = to;
    }

    @Override
    RecordList call(PosConnection connection) throws AsyncTaskException {
        // Both dates are handed to the connection just as given.
        return connection.fiscalReport(section, from, to);
    }
}
