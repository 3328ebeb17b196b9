package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The back button: back one panel. The action callback, if any, is told.
 */
class GoBackAction implements ActionListener {

    private final CardPanelsManager manager;

    GoBackAction(CardPanelsManager manager) {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        manager.goBack();
        if (manager.getCallback() != null) {
            manager.getCallback().onAction("back");
        }
    }
}
