package unnamed;

/**
 * A product category: its stored record, with the category's Name and its Values (each a
 * ValueId and a Name).
 */
public class CategoryList extends RecordHolder {

    public CategoryList(ProductRecord record) {
        super("CategoryId", record);
    }

    public String getName() {
        return getRecord().getString("Name");
    }

    public String d() {
        return getName();
    }

    public int getValueCount() {
        return getRecord().getList("Values").size();
    }

    public int g() {
        return getValueCount();
    }

    public Value getValue(int index) {
        ProductRecord value = getRecord().getList("Values").get(index);
        return new Value(value.getSection("ValueId"), value.getString("Name"));
    }

    public Value a(int index) {
        return getValue(index);
    }

    /**
     * One value that products of the category can have.
     */
    public record Value(ConfigSection id, String name) {

        public ConfigSection a() {
            return id;
        }

        public String c() {
            return name;
        }
    }
}
