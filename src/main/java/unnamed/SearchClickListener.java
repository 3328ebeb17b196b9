package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A touch on the search field selects its text, so the next search replaces it.
 */
class SearchClickListener extends MouseAdapter {

    private final CardPanelsManager manager;

    SearchClickListener(CardPanelsManager manager) {
        this.manager = manager;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        manager.getSearchField().selectAll();
    }
}
