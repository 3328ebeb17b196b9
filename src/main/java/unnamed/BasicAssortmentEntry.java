/*
 * Holds one catalogue item and its entry kind, both fixed when built, and hands them back
 * unchanged through the AssortmentEntry getters.
 */
package unnamed;

class BasicAssortmentEntry implements AssortmentEntry {

    private final CatalogItem item;
    private final EntryKind kind;

    BasicAssortmentEntry(CatalogItem item, EntryKind kind) {
        this.item = item;
        this.kind = kind;
    }

    @Override
    public CatalogItem getItem() {
        return item;
    }

    @Override
    public EntryKind getKind() {
        return kind;
    }
}
