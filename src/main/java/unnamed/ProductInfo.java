package unnamed;

import java.util.List;

import lombok.Getter;

/**
 * What the terminal shows about one product: its record and unit, its stock when the store
 * shows stock, its categories as (value, category) name pairs, the currency and the day.
 */
@Getter
public class ProductInfo {

    private ProductRecord record;
    private boolean stockVisible;
    private CaptionSource stock;
    private UnitOfMeasure unit;
    private List<String[]> categories;
    private String currency;
    private String date;

    protected ProductInfo() {
    }

    public ProductInfo(ProductRecord record, boolean stockVisible, CaptionSource stock, UnitOfMeasure unit,
            List<String[]> categories, String currency, String date) {
        this.record = record;
        this.stockVisible = stockVisible;
        this.stock = stock;
        this.unit = unit;
        this.categories = categories;
        this.currency = currency;
        this.date = date;
    }
}
