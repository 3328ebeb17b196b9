/*
 * Gateway task that forwards its sections, selection and date range unchanged to
 * PosConnection.dailyRecords and returns the resulting cursor. Its inputs are final fields fixed
 * at construction, so running one task again issues the same query, and no records are converted
 * on the way back.
 */
package unnamed;

import java.util.List;

/**
 * Lists the selected documents with their day.
 */
class DailyRecordsTask extends GatewayTask<RecordCursor> {

    private final List<ConfigSection> sections;
    private final RecordSelection selection;
    private final ParsedDate from;
    private final ParsedDate to;

    DailyRecordsTask(PosDataGateway owner, ProductListener latch, List<ConfigSection> sections, RecordSelection selection, ParsedDate from, ParsedDate to) {
        super(owner, latch);
        this.sections = sections;
        this.selection = selection;
        this.from = from;
        this.to = to;
    }

    @Override
    RecordCursor call(PosConnection connection) throws AsyncTaskException {
        return connection.dailyRecords(sections, selection, from, to);
    }
}
