package unnamed;

/**
 * Told of each navigation button pressed: "home", "back" or "reload".
 */
interface ActionCallback {

    void onAction(String action);
}
