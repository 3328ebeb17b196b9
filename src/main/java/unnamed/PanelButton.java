/*
 * Builds one Swing JButton for a panel item and wires it to the CardPanelsManager. The constructor
 * applies the item's caption, font, colours, enabled state and icon placement. It swaps the border
 * on focus and the background on press. A press calls the optional ButtonListener first and then
 * the manager's item callback. With trackAutoIndex set, focusing the button stores its position in
 * manager.buttons as the manager's focus index. The icon is loaded through the manager from the
 * item's icon source, target and file.
 */
package unnamed;

import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * One touch button of the grid, made from its panel item. A press goes to the manager's item
 * callback; with trackAutoIndex the button, when focused, becomes the manager's focus index.
 */
class PanelButton {

    private final PanelItem item;
    private final CardPanelsManager manager;
    private final JButton button = new JButton();

    PanelButton(PanelItem item, CardPanelsManager manager, ButtonListener listener,
            boolean trackAutoIndex) {
        this.item = item;
        this.manager = manager;
        String caption = item.caption == null ? "" : item.caption;
        if (!item.iconOnly) {
            // Plain JButton text does not break at newlines, so a multi-line caption becomes
            // centred HTML; "Cola\n0.5 l" shows as two centred lines.
            button.setText(caption.contains("\n")
                    ? "<html><center>" + caption.replace("\n", "<br>") + "</center></html>" : caption);
        }
        if (item.font != null) {
            button.setFont(item.font.deriveFont(item.style));
        }
        button.setForeground(item.textColor);
        button.setBackground(item.background);
        // The look-and-feel's content fill is turned off while the button stays opaque, so the
        // background set here, and swapped on press, is what shows.
        button.setContentAreaFilled(false);
        button.setOpaque(true);
        button.setEnabled(!item.disabled);
        button.setMargin(new Insets(2, 2, 2, 2));
        int side = item.iconPosition;
        // The text goes on the side opposite the icon: an icon at TOP puts the text below it, an
        // icon at LEFT puts it to the right, and any other value centres the text on the icon.
        button.setVerticalTextPosition(side == SwingConstants.TOP ? SwingConstants.BOTTOM
                : side == SwingConstants.BOTTOM ? SwingConstants.TOP : SwingConstants.CENTER);
        button.setHorizontalTextPosition(side == SwingConstants.LEFT ? SwingConstants.RIGHT
                : side == SwingConstants.RIGHT ? SwingConstants.LEFT : SwingConstants.CENTER);
        Border normal = BorderFactory.createLineBorder(item.borderColor, 2);
        Border focused = BorderFactory.createLineBorder(item.focusColor, 3);
        button.setBorder(normal);
        button.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                button.setBorder(focused);
                if (trackAutoIndex) {
                    // indexOf gives -1 while this button is not in manager.buttons.
                    manager.focusIndex = manager.buttons.indexOf(PanelButton.this);
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                button.setBorder(normal);
            }
        });
        button.getModel().addChangeListener(e -> button.setBackground(
                button.getModel().isPressed() ? item.pressedColor : item.background));
        button.addActionListener(e -> {
            if (listener != null) {
                listener.buttonPressed(item);
            }
            manager.callbackItems.itemPressed(item);
        });
        showIcon();
    }

    JButton getComponent() {
        return button;
    }

    PanelItem getConstraints() {
        return item;
    }

    /**
     * The name the button's image has in the database: the file's name, or the item's barcode
     * (its target).
     */
    String getImageName() {
        return item.iconSource == IconSource.Database ? new File(item.iconFile).getName()
                : item.target;
    }

    void showIcon() {
        // A null target becomes an empty string before the icon lookup.
        String barcode = item.target == null ? "" : item.target;
        button.setIcon(manager.loadIcon(item.iconSource, barcode, item.iconFile));
    }
}
