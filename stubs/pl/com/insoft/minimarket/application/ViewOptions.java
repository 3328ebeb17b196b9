/*
 * Stand-in for the host mini-market application's saved view options: the product table's
 * columns, sort field and filter text, the same for every data source.
 */
package pl.com.insoft.minimarket.application;

import unnamed.MiniMarketDataSource;

public class ViewOptions {

    public static String[] getColumnSettings(MiniMarketDataSource source) {
        return new String[] {"Name", "Barcode", "Price"};
    }

    public static String getSortSettings(MiniMarketDataSource source) {
        return "Name";
    }

    public static String getFilterSettings(MiniMarketDataSource source) {
        return "";
    }
}
