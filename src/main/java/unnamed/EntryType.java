package unnamed;

/**
 * An automatic panel's entry is an item or an automatic sub-panel.
 */
enum EntryType {
    Item, SubPanelAuto
}
