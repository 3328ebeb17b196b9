package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shows how deep the shown panel lies: one mark a level.
 */
class CaptionBar {

    private final JLabel label = new JLabel();

    JComponent getComponent() {
        return label;
    }

    void setDepth(int depth) {
        label.setText(" " + "\u2022 ".repeat(depth));
    }
}
