package unnamed;

/**
 * An entry of a register's list: the catalogue item and its kind.
 */
public interface AssortmentEntry {

    CatalogItem getItem();

    EntryKind getKind();
}
