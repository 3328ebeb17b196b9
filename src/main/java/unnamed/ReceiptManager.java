/*
 * Tracks open receipts for the terminal and routes each receipt operation to the matching Receipt.
 * Failures become ReceiptException messages localized from the context language. Settings choose
 * single mode, where one receipt is held and lookups ignore the id, or multi mode, where receipts
 * live in a map keyed by id and capped at maxReceipts. A receipt enters the map through
 * openReceipt and leaves when it is cancelled, fails to open, or is reported COMPLETED by
 * getReceiptStatus. Packaging uses the configured bag codes, and closing can first ask for the
 * customer's NIP.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class ReceiptManager {

    private final  PosTerminal          terminal;
    private final  Logger               logger;
    private final  PosContext           context ;
    private final  int                  maxReceipts;
    /**
     * Used only in single mode; replaced on each open and left in place after completion.
     */
    private        Receipt              singleReceipt = null;
    /**
     * Used only in multi mode. It is a plain HashMap, and only getReceiptStatus synchronizes on
     * this manager while touching it.
     */
    private        Map<String, Receipt> receipts      = new HashMap<String, Receipt>();
    private        ReceiptMode          mode;
    private final  String               bag1Name;
    private final  String               bag2Name;
    private final  String               bag3Name;
    private final  boolean              nipBeforePayment;

    public ReceiptManager(
            PosTerminal terminal,
            PosContext context,
            Logger logger,
            Settings config,
            int maxReceipts) {

        this.terminal = terminal;
        this.context= context;
        this.logger = logger;
        this.maxReceipts = maxReceipts;

        // Any value other than exactly SINGLE_RECEIPT, including a different letter case, selects
        // multi mode.
        String receiptMode = config.getString("ReceiptMode", "SINGLE_RECEIPT");
        this.mode = receiptMode.equals("SINGLE_RECEIPT") ? ReceiptMode.SINGLE_RECEIPT : ReceiptMode.MULTI_RECEIPT;
        // Empty when unset; these names are passed as the barcode of packaging items.
        this.bag1Name = config.getString("Bag1", "");
        this.bag2Name = config.getString("Bag2", "");
        this.bag3Name = config.getString("Bag3", "");
        this.nipBeforePayment = config.getBoolean("NIPBeforePayment", false);
    }

    public ReceiptStatus getReceiptStatus(String receiptId) {

        // An unknown or invalid id is not an error here; the caller gets a new status set to IDLE.
        Receipt receipt = findReceipt(receiptId);
        if (receipt == null) {
            ReceiptStatus result = new ReceiptStatus();
            result.setState(ReceiptState.IDLE);
            return result;
        }
        synchronized (this) {
            ReceiptStatus result = receipt.getStatus();
            // Once COMPLETED is reported, the receipt leaves the map, so the next query for the
            // same id returns IDLE. In single mode removeReceipt does nothing.
            if (result.getState() == ReceiptState.COMPLETED) {
                // Paragon zakonczony, usuwamy go z listy receipts.
                removeReceipt(receiptId);
            }
            return result;
        }

    }

    public ReceiptStatus openReceipt(String receiptId) throws ReceiptException {
        // Creation errors (wrong mode, limit reached, duplicate id) propagate unwrapped; only
        // failures of open() are wrapped.
        Receipt receipt = createReceipt(receiptId);
        try {
            receipt.open();
            return receipt.getStatus();
        } catch (Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
            // Frees the id so the caller can retry with it. In single mode the failed receipt
            // stays as singleReceipt.
            removeReceipt(receiptId);
            throw new ReceiptException(Messages.of(context.getLanguage()).getString("TUiPosHTSC.Rozpoczecie_paragonu_zakonczone_niepowodzeniem") + ReceiptException.describe(e));
        }
    }

    public ReceiptItem addItem(String receiptId, String barcode, String quantity, String name, String price) throws ReceiptException {
        Receipt receipt = getReceipt(receiptId);
        try {
            return receipt.addItem(barcode, quantity, name, price);
        } catch (Exception e) {
            throw new ReceiptException(Messages.of(context.getLanguage()).getString("TUiPosHTSC.Blad_dodawania_pozycji")+ ReceiptException.describe(e));
        }
    }

    public void cancelItem(String receiptId, String posnr) throws ReceiptException {
        Receipt receipt = getReceipt(receiptId);
        if (receipt == null) {
            return;
        }
        try {
            receipt.cancelItem(posnr);
        }
        catch(Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
            throw new ReceiptException(Messages.of(context.getLanguage()).getString("TUiPosHTSC.Blad_podczas_anulowania_pozycji"));
        }
    }

    public ReceiptItem[] addPackaging(String receiptId, String bag1, String bag2, String bag3) throws ReceiptException {
        Receipt receipt = getReceipt(receiptId);

        try {
            // Slots follow the bag order. A bag whose count is the string "0" is skipped and its
            // slot stays null; for example bag1="2", bag2="0", bag3="1" gives {item, null, item}.
            ReceiptItem[] result = { null, null, null };
            if (!"0".equals(bag1)) {
                // The bag count is passed as the quantity, with an empty name and price.
                result[0] = receipt.addItem(this.bag1Name, bag1, "", "");
            }
            if (!"0".equals(bag2)) {
                result[1] = receipt.addItem(this.bag2Name, bag2, "", "");
            }
            if (!"0".equals(bag3)) {
                result[2] = receipt.addItem(this.bag3Name, bag3, "", "");
            }
            return result;
        }
        catch (Exception e) {
            throw new ReceiptException(Messages.of(context.getLanguage()).getString("TUiPosHTSC.Blad_dodawania_opakowan")+ ReceiptException.describe(e));
        }
    }

    public LoyaltyCard findLoyaltyCard(String receiptId, String cardNumber) throws ReceiptException {

        Receipt receipt = getReceipt(receiptId);

        try {
            return receipt.findLoyaltyCard(cardNumber);
        }
        catch (Exception e) {
            // Any failure, not only a missing card, is reported as card not found, and the cause
            // is dropped.
            throw new ReceiptException(Messages.of(context.getLanguage()).getString("TUiPosHTSC.Brak_karty_lojalnosciowej_w_systemie"));
        }
    }

    public void setCustomerNip(String receiptId, String nip) throws ReceiptException {
        Receipt receipt = getReceipt(receiptId);
        try {
            receipt.setCustomerNip(nip);
        }
        catch(Exception e) {
            // Uses the cause's own localized message, without the prefix the other methods add.
            throw new ReceiptException(e.getLocalizedMessage());
        }
    }

    public void cancelReceipt(String receiptId, boolean voidReceipt) throws ReceiptException {
        // Uses findReceipt, so an unknown id is ignored silently rather than reported.
        Receipt receipt = findReceipt(receiptId);
        if (receipt == null) {
            return;
        }
        try {
            receipt.cancel(voidReceipt, false);
            // Removal happens only after a successful cancel, so a receipt whose cancel fails
            // stays tracked.
            removeReceipt(receiptId);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
            throw new ReceiptException(Messages.of(context.getLanguage()).getString("TUiPosHTSC.Anulowanie_paragonu_zakonczone_niepowodzeniem")+ ReceiptException.describe(e));
        }
    }

    /**
     * Never throws ReceiptException: lookup errors are logged and an empty ReceiptStatus is
     * returned instead.
     */
    public ReceiptStatus closeReceipt(String receiptId) {
        try {
            Receipt receipt = getReceipt(receiptId);
            if (receipt == null) {
                throw new ReceiptException("Brak paragonu w systemie");
            }
            if (nipBeforePayment && terminal.askYesNo(Messages.of(context.getLanguage()).getString("TUiPosHTSC.NIP"),Messages.of(context.getLanguage()).getString("TUiPosHTSC.Czy_wprowadzic_NIP_na_paragon"), (pl.com.insoft.keyboard.Keyboard) null) == Answer.YES) {
                // The assistant decides whether to ask; the NIP itself is entered through a string
                // prompt addressed to the client.
                String nip = (String) context.show(MessageType.Info,ResultType.String,Audience.Client,Messages.of(context.getLanguage()).getString("TUiPosHTSC.Podaj_NIP"),true);
                try {
                    receipt.setCustomerNip(nip);
                }
                catch(Exception e) {
                    // A rejected NIP is shown as an error, but the receipt is still closed.
                    terminal.showError(Messages.of(context.getLanguage()).getString("TUiPosHTSC.NIP"), e.getLocalizedMessage());
                }
            }
            receipt.close();
            return receipt.getStatus();
        }
        catch (ReceiptException e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
            return new ReceiptStatus();
        }
    }

    public PaymentResult addPayment(String receiptId, int method, int amount, String cardNumber, String description) throws ReceiptException {
        Receipt receipt = getReceipt(receiptId);
        try {
            // In single mode with no open receipt, getReceipt returns null; this turns it into a
            // failure carrying the usual payment-failed prefix.
            if (receipt == null) {
                throw new Exception("Brak paragonu w systemie");
            }
            return receipt.addPayment(method, amount, cardNumber, description);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
            throw new ReceiptException(Messages.of(context.getLanguage()).getString("TUiPosHTSC.Platnosc_zakonczona_niepowodzeniem")+ ReceiptException.describe(e));
        }
    }

    public void cancelPayment(String receiptId) throws ReceiptException {
        Receipt receipt = getReceipt(receiptId);
        if (receipt == null) {
            // A null receipt, possible only in single mode, makes this a no-op.
            return;
        }
        try {
            receipt.cancelPayment();
        }
        catch(Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
            throw new ReceiptException(Messages.of(context.getLanguage()).getString("TUiPosHTSC.Anulowanie_platnosci_zakonczone_niepowodzeniem")+ ReceiptException.describe(e));
        }
    }

    public void cancelAllReceipts() throws Exception {
        // In single mode an exception from cancel propagates and singleReceipt is kept. In multi
        // mode each receipt is cancelled separately, failures are logged, and the map is cleared
        // regardless.
        if (mode == ReceiptMode.SINGLE_RECEIPT) {
            if (singleReceipt != null) {
                singleReceipt.cancel(true, false);
                singleReceipt = null;
            }
        } else {
            for (Map.Entry<String, Receipt> e : receipts.entrySet()) {
                try {
                    e.getValue().cancel(true, false);
                } catch (Exception ex) {
                    logger.log(Level.SEVERE,"Błąd podczas anulowania paragonu: " + e.getKey(),ex);
                }
            }
            receipts.clear();
        }
    }

    private Receipt createReceipt(String receiptId) throws ReceiptException {
        if (mode == ReceiptMode.SINGLE_RECEIPT) {
            // Single mode rejects any non-empty id and replaces the previous singleReceipt with a
            // new one whose id is null.
            if (receiptId != null && receiptId.length() > 0) {
                throw new ReceiptException("Aplikacja w trybie jednego paragonu");
            }
            singleReceipt = new Receipt(terminal, context, logger, null);
            return singleReceipt;
        }
        // The limit is checked before the id, so at the limit a missing or duplicate id is
        // reported as the limit error.
        checkReceiptLimit();
        if (receiptId == null || receiptId.length() == 0) {
            throw new ReceiptException("Brak receiptId paragonu");
        }
        if (receipts.containsKey(receiptId)) {
            throw new ReceiptException("Paragon o podanym receiptId istnieje już w systemie");
        }
        Receipt receipt = new Receipt(terminal, context, logger, receiptId);
        receipts.put(receiptId, receipt);
        return receipts.get(receiptId);
    }

    private Receipt findReceipt(String receiptId) {
        try {
            return getReceipt(receiptId);
        }
        catch(ReceiptException e) {
            return null;
        }
    }

    /**
     * Single mode returns the held receipt whatever id is given, possibly null. Multi mode throws
     * for an empty or unknown id, so multi-mode callers never get null.
     */
    private Receipt getReceipt(String receiptId) throws ReceiptException {
        if (mode == ReceiptMode.SINGLE_RECEIPT) {
            return singleReceipt;
        }
        if (receiptId == null || receiptId.length() == 0) {
            throw new ReceiptException("Brak receiptId paragonu");
        }
        if (!receipts.containsKey(receiptId)) {
            throw new ReceiptException("Brak paragonu o podanym receiptId w systemie");
        }
        return receipts.get(receiptId);
    }

    private void removeReceipt(String receiptId) {

        if (mode == ReceiptMode.SINGLE_RECEIPT) {
            return;
        }
        if (receiptId == null || receiptId.length() == 0) {
            return;
        }
        if (receipts.containsKey(receiptId)) {
            receipts.remove(receiptId);
        }
    }

    private void checkReceiptLimit() throws ReceiptException {
        // Opening is allowed while fewer than maxReceipts are held. For example, with maxReceipts
        // 3 and three open, the fourth is refused after each open receipt's creation time and id
        // are logged. A limit of 0 refuses every multi-mode open.
        if (receipts.size() < maxReceipts) {
            return;
        }
        logger.log(Level.INFO,"Przekroczono limit obsługiwanych wózków [" + maxReceipts + "]");
        for (Receipt receipt : receipts.values()) {
            logger.log(Level.INFO,"Paragon " + receipt.getCreatedAt().format("yyyy-MM-dd HH:mm:ss.SSS") + " [" + receipt.getId() + "]");
        }
        throw new ReceiptException("Przekroczono limit obsługiwanych wózków");
    }
}
