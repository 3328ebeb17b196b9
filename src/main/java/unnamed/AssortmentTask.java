package unnamed;

/**
 * Base of the assortment tasks that AssortmentTaskRunner runs: the service and the failure.
 */
abstract class AssortmentTask implements Runnable {

    final CashRegisterService owner;

    CashRegisterException error = null;

    AssortmentTask(CashRegisterService owner) {
        this.owner = owner;
    }
}
