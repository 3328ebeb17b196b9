package unnamed;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * A control shown beside the search field or under the panels: a row of the caller's components.
 */
public class SearchControl extends JPanel {

    public SearchControl(Component... parts) {
        super(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        for (Component part : parts) {
            add(part);
        }
    }
}
