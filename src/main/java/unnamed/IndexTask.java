package unnamed;

/**
 * Indexes for the search the configured panels not indexed yet, then saves the index to the cache
 * folder, when there is one.
 */
class IndexTask implements Runnable {

    private final CardPanelsManager manager;

    IndexTask(CardPanelsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        for (PanelDefinitionBase base : manager.panelConfig.getPanels()) {
            PanelDefinition panel = (PanelDefinition) base;
            if (CardPanelsManager.searchIndex.containsKey(panel.getAlias())) {
                continue;
            }
            if (panel.getMode() == PanelMode.Auto) {
                manager.indexAutoPanel(panel);
            }
            else {
                manager.indexManualPanel(panel);
            }
        }
        if (manager.cacheDir != null) {
            manager.saveSearchIndex();
        }
    }
}
