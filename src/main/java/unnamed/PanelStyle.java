package unnamed;

/**
 * Where the panels are used: the plain card panels, a gastro room (no caption bar) or a canteen
 * (no caption bar and no navigation buttons).
 */
enum PanelStyle {
    CardPanels, GastroRoom, Canteen
}
