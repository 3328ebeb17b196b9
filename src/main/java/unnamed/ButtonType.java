package unnamed;

/**
 * What a button does when pressed: chooses an item (and stays, goes back one panel or back to the
 * start) or opens a sub-panel (automatic or manual).
 */
enum ButtonType {
    Item, ItemAndBack, ItemAndBackToTop, SubPanelAuto, SubPanelManual
}
