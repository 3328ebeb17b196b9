package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The home button: back to the bottom panel. The action callback, if any, is told.
 */
class GoHomeAction implements ActionListener {

    private final CardPanelsManager manager;

    GoHomeAction(CardPanelsManager manager) {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        manager.goHome();
        if (manager.getCallback() != null) {
            manager.getCallback().onAction("home");
        }
    }
}
