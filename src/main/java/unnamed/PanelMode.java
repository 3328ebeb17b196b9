package unnamed;

/**
 * A manual panel has its buttons at configured positions; an automatic one is filled from a source.
 */
enum PanelMode {
    Manual, Auto
}
