/*
 * Builds plain-text reports for the self-checkout menu and sends each one to the fiscal printer
 * driver. Each report method collects its lines in a StringBuilder from the POS or cashier service
 * reached through AppContext, then hands the text to print. Service and printer exceptions are
 * rethrown as MenuException with the original as cause, so a failed read prints nothing. Titles
 * come from the message bundle in the context's locale, upper-cased. The card payment action skips
 * all of this and goes straight to the application's card payment editor.
 */
package unnamed;

import java.math.BigDecimal;
import java.time.LocalDate;

import pl.com.insoft.cardpayment.ICardPaymentEditor;
import pl.com.insoft.pcpos7.application.main.MainApplication;

/**
 * The self-checkout's reports menu: each report takes its figures from the data layer's services
 * and is printed on the fiscal printer; the payment service's actions run on the card payment
 * terminal.
 */
class MenuHandler {

    private final PosContext context;

    MenuHandler(PosTerminal terminal, PosContext context) {
        this.context = context;
    }

    /**
     * A report's title, as the menu names it in the self-checkout's language.
     */
    private String title(String key) {
        // Keys take the prefix "TUiPosHTSC."; a missing key makes ResourceBundle.getString throw
        // MissingResourceException, which is not turned into MenuException.
        return Messages.of(context.getLocale()).getString("TUiPosHTSC." + key).toUpperCase();
    }

    /**
     * Today's sales per VAT rate.
     */
    void printFiscalReport() throws MenuException {
        StringBuilder text = new StringBuilder(title("Raport_fiskalny") + " " + LocalDate.now() + "\n");
        try {
            for (FiscalReportItem item : AppContext.getInstance().getPosService().calculateFiscalReport(ParsedDate.now())) {
                // Each VAT rate gets one line, with its total formatted to two decimals by
                // format(2).
                text.append("Stawka ").append(item.getVatRateId()).append(": ").append(item.getTotal().format(2)).append("\n");
            }
        } catch (ParameterWriteException e) {
            throw new MenuException(e.getMessage(), e);
        }
        print(text);
    }

    /**
     * The receipts of this month, cancelled ones left out: how many and what they came to.
     */
    void printPeriodicReport() throws MenuException {
        // today is read once, so the header's range and the query's start (midnight on the first
        // of the month) agree; the query ends at ParsedDate.now().
        LocalDate today = LocalDate.now();
        int count = 0;
        BigDecimal total = BigDecimal.ZERO;
        try {
            RecordCursor receipts = AppContext.getInstance().getPosService().readReceiptList(
                    new ParsedDate(today.withDayOfMonth(1).atStartOfDay()), ParsedDate.now(), null);
            while (receipts.moveNext()) {
                // Boolean.TRUE.equals counts a null or missing Cancelled value as not cancelled,
                // so such receipts are included.
                if (Boolean.TRUE.equals(receipts.current().getValue("Cancelled"))) {
                    continue;
                }
                count++;
                // Summed as BigDecimal from the Total text, so there is no floating-point
                // rounding; a Total that is not numeric throws NumberFormatException, which is not
                // wrapped.
                total = total.add(new BigDecimal(receipts.current().getString("Total")));
            }
        } catch (ParameterWriteException e) {
            throw new MenuException(e.getMessage(), e);
        }
        // Example: three receipts of 10.50, 4.00 and 1.25 print "Paragony: 3" and "Suma: 15.75".
        print(new StringBuilder(title("Raport_okresowy") + " " + today.withDayOfMonth(1) + " - " + today + "\nParagony: " + count
                + "\nSuma: " + total + "\n"));
    }

    /**
     * The cash of the open shifts, per payment form.
     */
    void printCashStateReport() throws MenuException {
        StringBuilder text = new StringBuilder(title("Raport_stanu_kasy") + "\n");
        try {
            // One line per record: payment form, total, and the counter in parentheses. This
            // service reports AsyncTaskException, not ParameterWriteException.
            for (ProductRecord total : AppContext.getInstance().getCashierService().readCashBoxState()) {
                text.append("Forma płatności ").append(total.getSection("PaymentFormId")).append(": ")
                        .append(total.getString("Total")).append(" (").append(total.getInt("Counter")).append(")\n");
            }
        } catch (AsyncTaskException e) {
            throw new MenuException(e.getMessage(), e);
        }
        print(text);
    }

    /**
     * The logged-in cashier's latest shift.
     */
    void printCashierShiftReport() throws MenuException {
        TerminalSession session = TerminalSession.current();
        // Fails before reading or printing anything unless the current terminal session has a
        // cashier.
        if (session == null || session.getCashierId() == null) {
            throw new MenuException("Kasjer niezalogowany");
        }
        StringBuilder text = new StringBuilder(title("Raport_zmianowy_kasjera") + " " + session.getCashierId() + "\n");
        try {
            ProductRecord shift = AppContext.getInstance().getCashierService().readLatestShiftAmounts(session.getCashierId());
            text.append("Początek: ").append(shift.getString("ShiftStart")).append("\n");
            // Payment forms are walked per currency, so a form used in two currencies gives two
            // lines.
            for (ProductRecord currency : shift.<RecordList>getRecord("CurrencyInfo")) {
                for (ProductRecord form : currency.<RecordList>getRecord("PaymentForms")) {
                    text.append("Forma płatności ").append(form.getSection("PaymentFormId")).append(": ")
                            .append(form.getString("Total")).append("\n");
                }
            }
        } catch (ParameterWriteException e) {
            throw new MenuException(e.getMessage(), e);
        }
        print(text);
    }

    /**
     * Today's payments by card, one line each; cancelled receipts are left out.
     */
    void printCardReceiptsReport() throws MenuException {
        StringBuilder text = new StringBuilder(title("Serwis_platnosci_raport_pokwitowan_kart_platniczych") + " " + LocalDate.now() + "\n");
        try {
            RecordCursor receipts = AppContext.getInstance().getPosService().readReceiptList(
                    new ParsedDate(LocalDate.now().atStartOfDay()), ParsedDate.now(), null);
            while (receipts.moveNext()) {
                if (Boolean.TRUE.equals(receipts.current().getValue("Cancelled"))) {
                    continue;
                }
                for (ProductRecord payment : receipts.current().getList("Payments")) {
                    // Only payments with a non-null, non-empty CardNumber count as card payments;
                    // the others add no line.
                    if (payment.getString("CardNumber") != null && !payment.getString("CardNumber").isEmpty()) {
                        // One line per card payment, so a receipt paid with two cards prints its
                        // number twice.
                        text.append(receipts.current().getString("Number")).append(" karta ").append(payment.getString("CardNumber"))
                                .append(": ").append(payment.getString("Amount")).append("\n");
                    }
                }
            }
        } catch (ParameterWriteException e) {
            throw new MenuException(e.getMessage(), e);
        }
        print(text);
    }

    /**
     * Nothing is wrapped here: whatever the editor throws reaches the caller unchanged.
     */
    void runCardPaymentAction(ICardPaymentEditor.CP_Direction direction) {
        MainApplication.getCardPaymentEditor().run(direction);
    }

    private void print(StringBuilder text) throws MenuException {
        try {
            // The driver's InvalidProductException becomes MenuException; nothing is retried.
            PrinterManager.getInstance().getDriver().print(text.toString(), AppContext.getInstance().getFirmId(), 0);
        } catch (InvalidProductException e) {
            throw new MenuException(e.getMessage(), e);
        }
    }
}
