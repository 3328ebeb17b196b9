/*
 * Looks up a product by barcode among the products the source currently supplies.
 */
package unnamed;

/**
 * The goods of a source, found by barcode.
 */
public class GoodsRepository {

    private final GoodsSource source;

    public GoodsRepository(GoodsSource source) {
        this.source = source;
    }

    /**
     * Scans the products in order and returns the first whose "Barcode" string equals the
     * argument, or null. A null barcode throws once the list is non-empty.
     */
    public ProductRecord findByBarcode(String barcode) {
        return source.getProducts().stream()
                .filter(p -> barcode.equals(p.getString("Barcode")))
                .findFirst().orElse(null);
    }
}
