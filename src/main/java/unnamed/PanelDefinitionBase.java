package unnamed;

/**
 * What every configured panel has: its alias, and whether it is a start panel.
 */
abstract class PanelDefinitionBase {

    String alias;
    final boolean startPanel;

    PanelDefinitionBase(String alias, boolean startPanel) {
        this.alias = alias;
        this.startPanel = startPanel;
    }

    String getAlias() {
        return alias;
    }

    boolean isStartPanel() {
        return startPanel;
    }
}
