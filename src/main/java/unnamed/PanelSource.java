package unnamed;

/**
 * The session's source of the automatic panels' entries; it also hides panels the session may not
 * open, and is closed with the panels.
 */
interface PanelSource {

    Iterable<EntryInfo> getEntries(String source) throws CardPanelsException;

    boolean isHidden(PanelDefinitionBase panel);

    void close();
}
