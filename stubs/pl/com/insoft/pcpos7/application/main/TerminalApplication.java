/*
 * Stand-in for the host POS application's interface of a terminal plug-in: the methods through
 * which the host starts the terminal and the self-checkout drives it.
 */
package pl.com.insoft.pcpos7.application.main;

import unnamed.LoyaltyCard;
import unnamed.PaymentResult;
import unnamed.ReceiptException;
import unnamed.ReceiptItem;
import unnamed.ReceiptStatus;

public interface TerminalApplication {

    void start();

    void dispose();

    void printFiscalReport(boolean print, boolean zerrs);

    void login(String userId, String password) throws ReceiptException;

    void logout();

    ReceiptStatus getReceiptStatus(String receiptId);

    ReceiptStatus openReceipt(String hostId) throws ReceiptException;

    ReceiptItem addItem(String receiptId, String barcode, String quantity, String name, String price) throws ReceiptException;

    void cancelItem(String receiptId, String posnr) throws ReceiptException;

    ReceiptItem[] addPackaging(String receiptId, String bag1, String bag2, String bag3) throws ReceiptException;

    LoyaltyCard findLoyaltyCard(String receiptId, String cardNumber) throws ReceiptException;

    void setCustomerNip(String receiptId, String nip) throws ReceiptException;

    void cancelReceipt(String receiptId, boolean voidReceipt) throws ReceiptException;

    ReceiptStatus closeReceipt(String receiptId);

    PaymentResult addPayment(String receiptId, int method, int amount, String cardNumber, String description) throws ReceiptException;

    void cancelPayment(String receiptId) throws ReceiptException;

    ReceiptItem[] searchProducts(String barcode, int howMuch, String byWho);

    String[] getReportNames();

    void runMenuAction(String action) throws ReceiptException;

    void shutdown();

    String getVersion();

    boolean isLocked();

    ShutdownListener createShutdownListener();
}
