package unnamed;

/**
 * The manager's own handling of a pressed button, for a caller that gives no item callback.
 */
class DefaultItemCallback implements ItemCallback {

    private final CardPanelsManager manager;

    DefaultItemCallback(CardPanelsManager manager) {
        this.manager = manager;
    }

    @Override
    public void itemPressed(PanelItem item) {
        manager.handleButton(item.getType(), item.getTarget());
    }
}
