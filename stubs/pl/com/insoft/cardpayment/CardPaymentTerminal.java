/*
 * Stand-in for the card payment terminal (a device): logs the actions it is asked to run.
 */
package pl.com.insoft.cardpayment;

import java.util.logging.Logger;

public class CardPaymentTerminal implements ICardPaymentEditor {

    @Override
    public void run(CP_Direction direction) {
        Logger.getLogger("cardpayment").info("Terminal platniczy: " + direction);
    }
}
