package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.SwingConstants;

/**
 * How an automatic panel fills itself: the source of its entries, their sorting and order, the
 * label template (_name_, _price_ to _price4_, _unit_, _barcode_, _nameShort_, _amount_), and the
 * look of its buttons (size and spacing in grid cells). The caller sets the fields it needs.
 */
class PanelSettings implements Cloneable {

    String source;
    SortMode sortMode = SortMode.Name;
    ItemAction itemAction = ItemAction.Stay;
    EntryOrder order = EntryOrder.LeftToRight;
    Dimension buttonSize = new Dimension(2, 2);
    int spacing = 0;
    String labelTemplate = "_name_\n_price_";
    Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
    int itemStyle = Font.PLAIN;
    Color textColor = Color.BLACK;
    Color backgroundColor = new Color(0xEEF2F6);
    Color borderColor = Color.GRAY;
    Color focusColor = Color.BLUE;
    Color pressedColor = Color.ORANGE;
    int iconPosition = SwingConstants.TOP;
    IconSource iconSource = IconSource.AutoByBarcode;

    PanelSettings(String source) {
        this.source = source;
    }

    /**
     * These settings for another source.
     */
    PanelSettings withSource(String source) {
        try {
            PanelSettings copy = (PanelSettings) clone();
            copy.source = source;
            return copy;
        }
        catch (CloneNotSupportedException error) {
            throw new IllegalStateException(error);
        }
    }

    String getSource() { return source; }
    SortMode getSortMode() { return sortMode; }
    ItemAction getItemAction() { return itemAction; }
    EntryOrder getOrder() { return order; }
    Dimension getButtonSize() { return buttonSize; }
    int getSpacing() { return spacing; }
    String getLabelTemplate() { return labelTemplate; }
    Font getFont() { return font; }
    int getItemStyle() { return itemStyle; }
    Color getTextColor() { return textColor; }
    Color getBackgroundColor() { return backgroundColor; }
    Color getBorderColor() { return borderColor; }
    Color getFocusColor() { return focusColor; }
    Color getPressedColor() { return pressedColor; }
    int getIconPosition() { return iconPosition; }
    IconSource getIconSource() { return iconSource; }
}
