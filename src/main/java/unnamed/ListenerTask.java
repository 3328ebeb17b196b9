package unnamed;

/**
 * Reloads the service's payment forms from its store; the store runs it when they change.
 */
class ListenerTask implements Runnable {
    final ThreadedPosService owner;

    ListenerTask(ThreadedPosService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.items.load(owner.store.readPaymentForms());
    }
}
