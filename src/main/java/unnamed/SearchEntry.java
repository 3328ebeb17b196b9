package unnamed;

/**
 * One entry of the search index: an item's name, or a sub-panel with the caption leading to it.
 */
class SearchEntry {

    final String name;
    final PanelDefinition subPanel;

    SearchEntry(CardPanelsManager manager, String name, PanelDefinition subPanel) {
        this.name = name;
        this.subPanel = subPanel;
    }

    @Override
    public String toString() {
        return subPanel == null ? name : name + " -> " + subPanel.getAlias();
    }
}
