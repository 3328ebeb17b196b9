package unnamed;

/**
 * A reference to the automatic panel that lists a source's entries; its text is the source.
 */
class PanelRef {

    final String source;

    PanelRef(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return source;
    }
}
