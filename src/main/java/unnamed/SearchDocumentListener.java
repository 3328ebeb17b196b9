package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The search field's document: each change shows the top panel anew from the configuration,
 * filtered by the new text, and refits it to the current size.
 */
class SearchDocumentListener extends PlainDocument {

    private final CardPanelsManager manager;

    SearchDocumentListener(CardPanelsManager manager) {
        this.manager = manager;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        super.insertString(offs, str, a);
        filter();
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        super.remove(offs, len);
        filter();
    }

    private void filter() {
        try {
            manager.reloadPanelStack();
        }
        catch (CardPanelsException error) {
            error.printStackTrace();
        }
        manager.showPanel(manager.panelStack.peek(), true);
        manager.onResize(null);
    }
}
