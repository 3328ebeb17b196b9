/*
 * Asks the connection for the settlement of the shift keyed by section and wraps the returned
 * record as a ShiftSettlement.
 */
package unnamed;

/**
 * Loads the settlement of a shift.
 */
class ShiftSettlementDocumentTask extends GatewayTask<ShiftSettlement> {

    /**
     * Key of the shift whose settlement is loaded.
     */
    private final ConfigSection section;

    ShiftSettlementDocumentTask(PosDataGateway owner, ProductListener latch, ConfigSection section) {
        super(owner, latch);
        this.section = section;
    }

    @Override
    ShiftSettlement call(PosConnection connection) throws AsyncTaskException {
        return new ShiftSettlement(connection.settlementOfShift(section));
    }
}
