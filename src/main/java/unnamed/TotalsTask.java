package unnamed;

import java.util.List;

/**
 * Sums the documents of the given registers between two dates per payment form.
 */
class TotalsTask extends GatewayTask<RecordCursor> {

    private final ParsedDate from;
    private final ParsedDate to;
    private final List<ConfigSection> sections;

    TotalsTask(PosDataGateway owner, ProductListener latch, ParsedDate from, ParsedDate to, List<ConfigSection> sections) {
        super(owner, latch);
        this.from = from;
        this.to = to;
        this.sections = sections;
    }

    @Override
    RecordCursor call(PosConnection connection) throws AsyncTaskException {
        return connection.totals(from, to, sections);
    }
}
