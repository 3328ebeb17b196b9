package unnamed;

/**
 * Handles a pressed button of the panels; DefaultItemCallback hands it to the manager.
 */
interface ItemCallback {

    void itemPressed(PanelItem item);
}
