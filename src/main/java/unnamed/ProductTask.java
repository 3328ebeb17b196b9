package unnamed;

/**
 * What ThreadedProductService's tasks share: the owner and the latch, and the store's failure in
 * b. execute() makes the task's call; the latch is released whatever happens.
 */
abstract class ProductTask implements Runnable {
    final ThreadedProductService owner;
    final ProductListener latch;
    AsyncTaskException b = null;

    ProductTask(ThreadedProductService owner, ProductListener latch) {
        this.owner = owner;
        this.latch = latch;
    }

    abstract void execute() throws Exception;

    void notFound(ProductNotFoundException e) {
        b = new AsyncTaskException(e.getMessage(), e);
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (ProductNotFoundException e) {
            notFound(e);
        } catch (AsyncTaskException e) {
            b = e;
        } catch (Exception e) {
            b = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
