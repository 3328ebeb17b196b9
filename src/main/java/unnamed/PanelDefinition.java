package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * A panel: its mode, its grid (cells of cellSize pixels; an auto-size panel refits it to the
 * window), its entries, and for an automatic panel the settings it fills itself by.
 */
class PanelDefinition extends PanelDefinitionBase {

    private final PanelMode mode;
    private Dimension gridSize;
    private final double cellSize;
    private final boolean autoSize;
    private final PanelSettings settings;
    private final List<PanelEntry> entries = new ArrayList<>();

    PanelDefinition(String alias, boolean startPanel, PanelMode mode, Dimension gridSize,
            double cellSize, boolean autoSize, PanelSettings settings) {
        super(alias, startPanel);
        this.mode = mode;
        this.gridSize = gridSize;
        this.cellSize = cellSize;
        this.autoSize = autoSize;
        this.settings = settings;
    }

    /**
     * A copy to show, with entries of its own.
     */
    static PanelDefinition copyOf(PanelDefinitionBase base) {
        PanelDefinition panel = (PanelDefinition) base;
        PanelDefinition copy = new PanelDefinition(panel.alias, panel.startPanel, panel.mode,
                new Dimension(panel.gridSize), panel.cellSize, panel.autoSize, panel.settings);
        for (PanelEntry entry : panel.entries) {
            copy.addEntry(PanelItem.from(entry));
        }
        return copy;
    }

    /**
     * The automatic panel listing the reference's source, on the grid and with the look of the
     * panel it is opened from.
     */
    static PanelDefinition createForRef(PanelDefinition parent, PanelRef ref) {
        PanelSettings settings = parent.settings == null ? new PanelSettings(ref.source)
                : parent.settings.withSource(ref.source);
        return new PanelDefinition(ref.toString(), false, PanelMode.Auto,
                new Dimension(parent.gridSize), parent.cellSize, parent.autoSize, settings);
    }

    static PanelDefinition createForKind(PanelDefinition parent, PanelKind kind) {
        return createForRef(parent, kind);
    }

    /**
     * A panel made for a reference is known by its title: the search index keys it so.
     */
    void setTitle(String title) {
        alias = title;
    }

    PanelMode getMode() {
        return mode;
    }

    PanelSettings getSettings() {
        return settings;
    }

    Dimension getGridSize() {
        return gridSize;
    }

    void setGridSize(Dimension gridSize) {
        this.gridSize = gridSize;
    }

    double getCellSize() {
        return cellSize;
    }

    boolean isAutoSize() {
        return autoSize;
    }

    PanelEntry[] getEntries() {
        return entries.toArray(new PanelEntry[0]);
    }

    void addEntry(PanelEntry entry) {
        entries.add(entry);
    }

    void removeEntry(String caption) {
        entries.removeIf(entry -> caption.equals(entry.getCaption()));
    }

    void clearEntries() {
        entries.clear();
    }
}
