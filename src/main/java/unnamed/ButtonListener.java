package unnamed;

/**
 * Told of each press of a button it was given to.
 */
interface ButtonListener {

    void buttonPressed(PanelItem item);
}
