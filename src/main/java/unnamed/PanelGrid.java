package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The grid the buttons sit on, gap pixels in from its edge, with the cell lines drawn when asked.
 * The arrow keys move the focus to the next or previous button; with mouse support a click on the
 * grid brings the focus back to the button that had it last.
 */
class PanelGrid extends JPanel {

    final MouseListener panelMouseHandler;
    private final Color lineColor;
    private final boolean showLines;
    private PanelDefinition panel;

    PanelGrid(CardPanelsManager manager, Color background, Color lineColor, boolean showLines,
            int gap) {
        this.lineColor = lineColor;
        this.showLines = showLines;
        setBackground(background);
        setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
        panelMouseHandler = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int i = manager.focusIndex;
                if (i >= 0 && i < manager.buttons.size()) {
                    manager.buttons.get(i).getComponent().requestFocusInWindow();
                }
            }
        };
        bind(manager::onNextKey, "RIGHT", "DOWN");
        bind(manager::onPreviousKey, "LEFT", "UP");
    }

    private void bind(Runnable action, String... keys) {
        for (String key : keys) {
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key), action);
        }
        getActionMap().put(action, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }

    void setPanel(PanelDefinition panel) {
        this.panel = panel;
        revalidate();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (showLines && panel != null) {
            g.setColor(lineColor);
            int cell = (int) panel.getCellSize();
            for (int x = 0; x <= getWidth(); x += cell) {
                g.drawLine(x, 0, x, getHeight());
            }
            for (int y = 0; y <= getHeight(); y += cell) {
                g.drawLine(0, y, getWidth(), y);
            }
        }
    }
}
