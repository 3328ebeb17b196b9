package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders an automatic panel's entries by name, as the language of the program sorts words.
 */
class ItemComparator implements Comparator<EntryInfo> {

    private final Collator collator = Collator.getInstance();

    ItemComparator(CardPanelsManager manager) {
    }

    @Override
    public int compare(EntryInfo a, EntryInfo b) {
        return collator.compare(a.getName(), b.getName());
    }
}
