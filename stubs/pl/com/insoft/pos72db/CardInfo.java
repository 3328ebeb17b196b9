/*
 * Stand-in for the host database layer's customer card: its number and the customer holding it.
 */
package pl.com.insoft.pos72db;

import unnamed.ConfigSection;

public class CardInfo {

    private final String number;
    private final ConfigSection customerId;

    public CardInfo(String number, ConfigSection customerId) {
        this.number = number;
        this.customerId = customerId;
    }

    public String getNumber() {
        return number;
    }

    public ConfigSection getCustomerId() {
        return customerId;
    }
}
