package unnamed;

/**
 * Where an automatic panel goes after one of its items is chosen: stays, back one panel, or back to
 * the start panel.
 */
enum ItemAction {
    Stay, PanelBack, PanelBackToTop
}
