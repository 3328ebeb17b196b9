package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The reload button: the panels loaded anew from the configuration. The action callback, if any, is told.
 */
class ReloadAction implements ActionListener {

    private final CardPanelsManager manager;

    ReloadAction(CardPanelsManager manager) {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        manager.reload();
        if (manager.getCallback() != null) {
            manager.getCallback().onAction("reload");
        }
    }
}
