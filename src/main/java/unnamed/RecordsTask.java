/*
 * Answers call with the cursor that the given connection returns for the date range and the listed
 * sections; building the task reads nothing.
 */
package unnamed;

import java.util.List;

/**
 * Loads the documents of the given registers between two dates.
 */
class RecordsTask extends GatewayTask<RecordCursor> {

    private final ParsedDate from;
    private final ParsedDate to;
    /**
     * Passed on to the connection as is, with no check for null or an empty list.
     */
    private final List<ConfigSection> sections;

    RecordsTask(PosDataGateway owner, ProductListener latch, ParsedDate from, ParsedDate to, List<ConfigSection> sections) {
        super(owner, latch);
        this.from = from;
        this.to = to;
        this.sections = sections;
    }

    @Override
    RecordCursor call(PosConnection connection) throws AsyncTaskException {
        return connection.records(from, to, sections);
    }
}
