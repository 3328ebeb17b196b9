/*
 * Stand-in for the host application's main configuration: the settings and formats that this
 * project reads. Online mode is the system property pos.onlineMode.
 */
package pl.com.insoft.pcpos7.application.main;

public class MainConfig {

    public boolean isOnlineMode() {
        return Boolean.getBoolean("pos.onlineMode");
    }

    public static String getInvoiceNumberFormat() {
        return "FV %s";
    }

    public static String getInvoiceDateFormat() {
        return "yyyy-MM-dd";
    }
}
