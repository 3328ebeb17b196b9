/*
 * Runs one article lookup on the owner's database and then signals the latch. Success leaves the
 * ids in b; any failure, wrapped if needed, lands in a.
 */
package unnamed;

/**
 * Finds the products of an article: the ids in b, the store's failure in a.
 */
class FindProductsByArticleTask implements Runnable {
    final ThreadedProductService owner;
    final Integer articleId;
    final ProductListener latch;
    /**
     * Stays null when the lookup succeeded.
     */
    AsyncTaskException a = null;
    ConfigSection[] b = null;

    FindProductsByArticleTask(ThreadedProductService owner, Integer articleId, ProductListener latch) {
        this.owner = owner;
        this.articleId = articleId;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            b = owner.database.findProductsByArticle(articleId);
        } catch (AsyncTaskException e) {
            a = e;
        } catch (RuntimeException e) {
            // Runtime errors are wrapped, keeping message and cause, so the caller checks only one
            // exception type.
            a = new AsyncTaskException(e.getMessage(), e);
        } finally {
            // Runs on every path, so whoever waits on the latch is released even after a failure.
            latch.done();
        }
    }
}
