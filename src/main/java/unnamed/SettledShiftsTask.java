/*
 * A gateway task that, when called with a connection, asks it for the settled shifts of the given
 * section and date range, passing the section list as given.
 */
package unnamed;

import java.util.List;

/**
 * Lists the settlements of a register's shifts between two dates, of the given operators or of all.
 */
class SettledShiftsTask extends GatewayTask<RecordList> {

    private final ConfigSection section;
    private final ParsedDate from;
    private final ParsedDate to;
    private final List<ConfigSection> sections;

    SettledShiftsTask(PosDataGateway owner, ProductListener latch, ConfigSection section, ParsedDate from, ParsedDate to, List<ConfigSection> sections) {
        super(owner, latch);
        this.section = section;
        this.from = from;
        this.to = to;
        this.sections = sections;
    }

    SettledShiftsTask(PosDataGateway owner, ProductListener latch, ConfigSection section, ParsedDate from, ParsedDate to) {
        // Leaves the section list null, and that null is passed to the connection as is.
        this(owner, latch, section, from, to, null);
    }

    @Override
    RecordList call(PosConnection connection) throws AsyncTaskException {
        return connection.settledShifts(section, from, to, sections);
    }
}
