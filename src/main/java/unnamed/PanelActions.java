package unnamed;

/**
 * Told what the user does on the panels: the item chosen (its target) and the sub-panel opened.
 */
interface PanelActions {

    void onItemSelected(String target);

    void onSubPanelOpened(String target);
}
