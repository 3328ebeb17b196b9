package unnamed;

import java.awt.Point;

/**
 * An entry of a panel definition: a button's type, caption, target and place on the grid.
 */
interface PanelEntry {

    ButtonType getType();

    String getCaption();

    String getTarget();

    Point getLocation();
}
