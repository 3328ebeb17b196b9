package unnamed;

/**
 * Locks a quantity of a product, or takes it off the stock as a movement.
 */
class LockStockTask extends ProductTask {
    final ConfigSection productId;
    final CaptionSource quantity;
    final boolean movement;
    Boolean a = null;

    LockStockTask(ThreadedProductService owner, ConfigSection productId, CaptionSource quantity, boolean movement, ProductListener latch) {
        super(owner, latch);
        this.productId = productId;
        this.quantity = quantity;
        this.movement = movement;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.lockStock(productId, quantity, movement);
    }
}
