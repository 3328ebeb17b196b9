/*
 * Store task that passes a product, other products with a count, and the options to
 * LocalStore.updateProductOptions; as in StoreTask.run, a failure is kept in error and the latch
 * is released either way.
 */
package unnamed;

/**
 * Sets options on products.
 */
class UpdateProductOptionsTask extends StoreTask<LocalStore> {
    final ProductRecord product;
    final ProductRecord[] others;
    final int count;
    final ProductOptions options;

    UpdateProductOptionsTask(LocalStore owner, ProductRecord product, ProductRecord previous,
            ProductRecord[] others, int count, ProductOptions options, ProductListener latch) {
        super(owner, latch);
        this.product = product;
        this.others = others;
        this.count = count;
        this.options = options;
    }

    @Override
    void work() throws DatabaseException {
        owner.updateProductOptions(product, others, count, options);
    }
}
