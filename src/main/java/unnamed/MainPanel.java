package unnamed;

import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * The panels' main panel; tells the manager each time it is resized.
 */
class MainPanel extends JPanel {

    MainPanel(CardPanelsManager manager, LayoutManager layout) {
        super(layout);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                manager.onResize(null);
            }
        });
    }
}
