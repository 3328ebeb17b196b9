package unnamed;

/**
 * An automatic sub-panel's reference read back from a button's target.
 */
class PanelKind extends PanelRef {

    private PanelKind(String source) {
        super(source);
    }

    static PanelKind parse(String text) throws CardPanelsException {
        if (text == null || text.isEmpty()) {
            throw new CardPanelsException("Automatic sub-panel without a source");
        }
        return new PanelKind(text);
    }
}
