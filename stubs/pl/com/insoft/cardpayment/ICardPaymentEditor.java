/*
 * Stand-in for the host's card payment terminal interface: the service actions the terminal
 * runs on it.
 */
package pl.com.insoft.cardpayment;

public interface ICardPaymentEditor {

    enum CP_Direction {
        CPD_DayReport,
        CPD_LastTransaction
    }

    void run(CP_Direction direction);
}
