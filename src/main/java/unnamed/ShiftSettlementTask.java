/*
 * Loads a settlement by its key through connection.settlement and wraps the record as a
 * ShiftSettlement.
 */
package unnamed;

/**
 * Loads a shift settlement.
 */
class ShiftSettlementTask extends GatewayTask<ShiftSettlement> {

    /**
     * Key of the settlement to load.
     */
    private final ConfigSection section;

    ShiftSettlementTask(PosDataGateway owner, ProductListener latch, ConfigSection section) {
        super(owner, latch);
        this.section = section;
    }

    @Override
    ShiftSettlement call(PosConnection connection) throws AsyncTaskException {
        return new ShiftSettlement(connection.settlement(section));
    }
}
