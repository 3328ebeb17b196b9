package unnamed;

/**
 * The option fields to set on products.
 */
public class ProductOptions extends RecordValues {
}
