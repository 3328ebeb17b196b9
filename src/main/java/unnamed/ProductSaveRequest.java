package unnamed;

/**
 * A product to be saved; after the save it holds the product as stored.
 */
public class ProductSaveRequest {

    private ProductRecord product;

    public ProductSaveRequest(ProductRecord product) {
        this.product = product;
    }

    /**
     * The product to save; one without a name is not valid.
     */
    public ProductRecord getProduct() throws InvalidProductException {
        if (!product.has("Name")) {
            throw new InvalidProductException("Towar bez nazwy");
        }
        return product;
    }

    public ProductRecord q() throws InvalidProductException {
        return getProduct();
    }

    public void setProduct(ProductRecord product) {
        this.product = product;
    }

    public void a(ProductRecord product) {
        setProduct(product);
    }

    public void setProductId(ConfigSection id) {
        product.getFields().put("ProductId", id.getId());
    }

    public void a(ConfigSection id) {
        setProductId(id);
    }
}
