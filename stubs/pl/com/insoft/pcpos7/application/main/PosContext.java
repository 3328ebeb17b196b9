/*
 * Stand-in for the host's self-checkout context. Here only the host settings that the product
 * service reads: the product table's columns, sort field and filter, and the currency. Each can
 * be given as a system property (host.productColumns as a comma list, host.productSort,
 * host.productFilter, host.currency).
 */
package pl.com.insoft.pcpos7.application.main;

public class PosContext {

    public static String[] getProductColumns() {
        return System.getProperty("host.productColumns", "Barcode,Name,Price").split(",");
    }

    public static String[] h() {
        return getProductColumns();
    }

    public static String getProductSort() {
        return System.getProperty("host.productSort", "Name");
    }

    public static String g() {
        return getProductSort();
    }

    public static String getProductFilter() {
        return System.getProperty("host.productFilter", "");
    }

    public static String i() {
        return getProductFilter();
    }

    public static String getCurrency() {
        return System.getProperty("host.currency", "PLN");
    }

    public static String d() {
        return getCurrency();
    }
}
