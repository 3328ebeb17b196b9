/*
 * Asks a gateway connection for per-day sums over the given register sections, selection and date
 * range. The base task owns the gateway and listener, and supplies the connection that call runs
 * on.
 */
package unnamed;

import java.util.List;

/**
 * Sums the selected documents per day and type.
 */
class DailySumsTask extends GatewayTask<RecordCursor> {

    private final List<ConfigSection> sections;
    private final RecordSelection selection;
    private final ParsedDate from;
    private final ParsedDate to;

    DailySumsTask(PosDataGateway owner, ProductListener latch, List<ConfigSection> sections, RecordSelection selection, ParsedDate from, ParsedDate to) {
        super(owner, latch);
        this.sections = sections;
        this.selection = selection;
        this.from = from;
        this.to = to;
    }

    @Override
    RecordCursor call(PosConnection connection) throws AsyncTaskException {
        // The connection's cursor is returned as it comes, and the range bounds are passed through
        // unchanged.
        return connection.dailySums(sections, selection, from, to);
    }
}
