package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.SwingConstants;

/**
 * A button as a panel shows it: what it does, where it sits and how it looks. Place and size are
 * in grid cells; the icon position is a SwingConstants side and the style a Font style.
 */
class PanelItem implements PanelEntry, Cloneable {

    ButtonType type;
    Point location;
    Dimension size;
    Font font;
    Color textColor;
    Color background;
    String caption;
    String target;
    int iconPosition;
    Color borderColor;
    Color focusColor;
    Color pressedColor;
    IconSource iconSource;
    String iconFile;
    boolean iconOnly;
    boolean disabled;
    int style;

    static PanelItem create(ButtonType type, Point location, Dimension size, Font font,
            Color textColor, Color background, String caption, String target, int iconPosition,
            Color borderColor, Color focusColor, Color pressedColor, IconSource iconSource,
            String iconFile, boolean iconOnly, boolean disabled, int style) {
        PanelItem item = new PanelItem();
        item.type = type;
        item.location = location;
        item.size = size;
        item.font = font;
        item.textColor = textColor;
        item.background = background;
        item.caption = caption;
        item.target = target;
        item.iconPosition = iconPosition;
        item.borderColor = borderColor;
        item.focusColor = focusColor;
        item.pressedColor = pressedColor;
        item.iconSource = iconSource;
        item.iconFile = iconFile;
        item.iconOnly = iconOnly;
        item.disabled = disabled;
        item.style = style;
        return item;
    }

    /**
     * A copy of a panel item, or a plain one cell button for any other entry.
     */
    static PanelItem from(PanelEntry entry) {
        if (entry instanceof PanelItem) {
            try {
                return (PanelItem) ((PanelItem) entry).clone();
            }
            catch (CloneNotSupportedException error) {
                throw new IllegalStateException(error);
            }
        }
        return create(entry.getType(), entry.getLocation(), new Dimension(1, 1), null, Color.BLACK,
                Color.WHITE, entry.getCaption(), entry.getTarget(), SwingConstants.TOP, Color.GRAY,
                Color.BLUE, Color.LIGHT_GRAY, IconSource.None, "", false, false, Font.PLAIN);
    }

    @Override
    public ButtonType getType() {
        return type;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public Point getLocation() {
        return location;
    }

    void setLocation(Point location) {
        this.location = location;
    }

    void setSize(Dimension size) {
        this.size = size;
    }
}
