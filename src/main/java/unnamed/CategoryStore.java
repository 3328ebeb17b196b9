package unnamed;

import java.util.stream.Collectors;

/**
 * The product categories of the services' store.
 */
public class CategoryStore {

    private final ConfigDatabase store;

    public CategoryStore(ConfigDatabase store) {
        this.store = store;
    }

    /**
     * The category of this id, or null.
     */
    public CategoryList get(ConfigSection id) throws ParameterWriteException {
        return getTree().get(id);
    }

    public CategoryTree getTree() {
        return new CategoryTree(store.readCategories().stream().map(CategoryList::new).collect(Collectors.toList()));
    }
}
