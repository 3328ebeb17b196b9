/*
 * Holds a list of categories and finds one by scanning it in order, comparing each record's
 * CategoryId section with the key.
 */
package unnamed;

import java.util.List;

/**
 * The product categories, found by id.
 */
public class CategoryTree {

    private final List<CategoryList> categories;

    public CategoryTree(List<CategoryList> categories) {
        this.categories = categories;
    }

    public List<CategoryList> getCategories() {
        return categories;
    }

    public CategoryList get(ConfigSection id) {
        // Returns the first match, or null when none matches. A null id throws, because equals is
        // called on it.
        return categories.stream()
                .filter(c -> id.equals(c.getRecord().getSection("CategoryId")))
                .findFirst().orElse(null);
    }
}
