package unnamed;

import lombok.Getter;
import lombok.Setter;

/**
 * A product told only by its reference, name and barcode.
 */
@Getter
@Setter
public class ProductNameInfo extends ProductInfo {

    private ProductRef ref;
    private String name;
    private String barcode;

    public void a(ProductRef ref) {
        setRef(ref);
    }

    public void b(String barcode) {
        setBarcode(barcode);
    }

    public void c(String name) {
        setName(name);
    }
}
