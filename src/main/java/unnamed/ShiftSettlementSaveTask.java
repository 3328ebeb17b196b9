/*
 * Passes a settlement to the connection to be saved; the task's result is the ConfigSection the
 * connection returns.
 */
package unnamed;

/**
 * Saves a shift settlement.
 */
class ShiftSettlementSaveTask extends GatewayTask<ConfigSection> {

    /**
     * Settlement to save, fixed at construction.
     */
    private final ShiftSettlement settlement;

    ShiftSettlementSaveTask(PosDataGateway owner, ProductListener latch, ShiftSettlement settlement) {
        super(owner, latch);
        this.settlement = settlement;
    }

    @Override
    ConfigSection call(PosConnection connection) throws AsyncTaskException {
        return connection.saveSettlement(settlement);
    }
}
