/*
 * Places each added component on a rectangle of grid cells taken from its PanelItem, scaled by the
 * panel's cell size and shifted by the container's insets. Constraints arrive through
 * addLayoutComponent and are kept per component until removal. layoutContainer and
 * preferredLayoutSize both read them together with the current PanelDefinition, which setPanel can
 * swap.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays each button out at its cells (its PanelItem constraints) on the panel's grid. The preferred
 * size covers the grid and every button, so buttons past the grid are reached by scrolling.
 */
class PanelLayout implements LayoutManager2 {

    /**
     * Holds one item per component. A component added without a PanelItem has no entry here, so
     * layoutContainer leaves it where it is.
     */
    private final Map<Component, PanelItem> items = new HashMap<>();
    private PanelDefinition panel;

    PanelLayout(PanelDefinition panel) {
        this.panel = panel;
    }

    void setPanel(PanelDefinition panel) {
        this.panel = panel;
    }

    private static Rectangle cells(PanelItem item) {
        // A missing location counts as the top-left cell.
        Point location = item.getLocation() == null ? new Point() : item.getLocation();
        return new Rectangle(location, item.size);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        items.put(comp, (PanelItem) constraints);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // buttons are only added with their item
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        items.remove(comp);
    }

    @Override
    public void layoutContainer(Container parent) {
        double cell = panel.getCellSize();
        Insets insets = parent.getInsets();
        for (Component comp : parent.getComponents()) {
            PanelItem item = items.get(comp);
            if (item != null) {
                Rectangle r = cells(item);
                // Each coordinate is truncated on its own. With a cell of 40.5 pixels, a left
                // inset of 5 and an item at cell x 2 spanning 2 cells, x is 5 + 81 = 86 and the
                // width is 81.
                comp.setBounds(insets.left + (int) (r.x * cell), insets.top + (int) (r.y * cell),
                        (int) (r.width * cell), (int) (r.height * cell));
            }
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // The union starts from the grid at the origin. A 4 by 3 grid with one item at (5, 0) of
        // size 1 by 1 gives 6 by 3 cells.
        Rectangle all = new Rectangle(panel.getGridSize());
        for (PanelItem item : items.values()) {
            all = all.union(cells(item));
        }
        Insets insets = parent.getInsets();
        return new Dimension((int) (all.width * panel.getCellSize()) + insets.left + insets.right,
                (int) (all.height * panel.getCellSize()) + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0;
    }

    @Override
    public void invalidateLayout(Container target) {
        // nothing is cached
    }
}
