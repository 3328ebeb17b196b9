/*
 * A live sale is held in memory: addItem stores each looked-up line under a rising position,
 * addPayment keeps payments net of change, and the total and paid sums are recomputed from these
 * on every call. Item, payment and close operations require the OPEN state that open() sets.
 * close() accepts only a non-empty, fully paid receipt; store() then builds the document record,
 * saves it, keeps the saved record and prints the text, while cancel() can save a voided receipt
 * as cancelled. The one-argument constructor only wraps a stored record.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * A receipt: the stored one with its items ("Items"), or the live one that the self-checkout
 * fills with items and payments. A live receipt finds its products and payment forms in the data
 * layer, and closed once paid in full it is stored as a document and printed on the fiscal
 * printer.
 */
class Receipt {
    /**
     * Given by the one-argument constructor, or set by store() once a live receipt is saved; null
     * on a live receipt before that.
     */
    private ProductRecord record;

    private PosTerminal terminal;
    private Logger logger;
    private String id;
    private ParsedDate createdAt;
    private ReceiptState state = ReceiptState.IDLE;
    /**
     * Keyed by position; the LinkedHashMap keeps insertion order, which the printout and the saved
     * document follow.
     */
    private final Map<Integer, ProductRecord> items = new LinkedHashMap<>();
    private final List<ProductRecord> payments = new ArrayList<>();
    /**
     * Only grows, so positions freed by cancelItem are never handed out again.
     */
    private int lastPosition = 0;
    private String customerNip = null;
    private LoyaltyCard loyaltyCard = null;

    Receipt(ProductRecord record) {
        this.record = record;
    }

    Receipt(PosTerminal terminal, PosContext context, Logger logger, String id) {
        this.terminal = terminal;
        this.logger = logger;
        this.id = id == null ? "" : id;
        this.createdAt = ParsedDate.now();
    }

    ProductRecord toRecord() {
        return record;
    }

    /**
     * The invoice issued for this receipt, or null.
     */
    ConfigSection getInvoiceKey() {
        return record.getSection("InvoiceId");
    }

    String getId() {
        return id;
    }

    ParsedDate getCreatedAt() {
        return createdAt;
    }

    void open() {
        state = ReceiptState.OPEN;
        logger.log(Level.INFO, "Rozpoczęto paragon [" + id + "]");
    }

    private void checkOpen() throws ReceiptException {
        if (state != ReceiptState.OPEN) {
            throw new ReceiptException("Paragon nie jest otwarty");
        }
    }

    /**
     * Sells the product with this barcode; a name or price that is given replaces the product's.
     */
    ReceiptItem addItem(String barcode, String quantity, String name, String price) throws Exception {
        checkOpen();
        ProductService products = AppContext.getInstance().getProductService();
        // Takes the first product found for the barcode; an empty result throws
        // ArrayIndexOutOfBoundsException.
        ProductRecord product = products.readProduct(products.getProductsByCode(barcode)[0]);
        // Empty name, quantity or price fall back to the product's name, 1 and the product's
        // price; quantity and price text must parse as BigDecimal.
        RecordValues item = new RecordValues().put("Position", lastPosition + 1).put("ProductId", product.getValue("ProductId"))
                .put("Barcode", barcode).put("Name", name.isEmpty() ? product.getString("Name") : name)
                .put("Quantity", new BigDecimal(quantity.isEmpty() ? "1" : quantity))
                .put("Price", new BigDecimal(price.isEmpty() ? product.getString("Price") : price))
                .put("VatRateId", product.getValue("VatRateId"));
        // The pre-increment makes the key equal the Position written above.
        items.put(++lastPosition, item);
        return toItem(item);
    }

    private static ReceiptItem toItem(ProductRecord item) {
        return new ReceiptItem(item.getInt("Position"), item.getString("Barcode"), item.getString("Name"),
                (BigDecimal) item.getValue("Quantity"), (BigDecimal) item.getValue("Price"));
    }

    void cancelItem(String position) throws ReceiptException {
        checkOpen();
        // The text must name a position still in the map; anything else, including a line already
        // cancelled, throws. The remaining lines keep their numbers.
        if (items.remove(Util.parseIntOrDefault(position, -1)) == null) {
            throw new ReceiptException("Brak pozycji " + position + " na paragonie");
        }
    }

    /**
     * The loyalty card of this number among the customers' cards.
     */
    LoyaltyCard findLoyaltyCard(String cardNumber) throws Exception {
        MiniMarketDataSource data = (MiniMarketDataSource) AppContext.getInstance();
        Customer customer = data.getCustomerById(data.getCustomerCard(cardNumber).getCustomerId());
        loyaltyCard = new LoyaltyCard(cardNumber, customer.getRecord().getString("Name"));
        return loyaltyCard;
    }

    /**
     * Takes the customer's tax number (NIP): ten digits whose weighted sum, modulo 11, is the
     * last digit.
     */
    void setCustomerNip(String nip) throws ReceiptException {
        String digits = nip == null ? "" : nip.replace("-", "").trim();
        int[] weights = {6, 5, 7, 2, 3, 4, 5, 6, 7};
        int sum = 0;
        // The loop only runs for exactly ten digits, so charAt never reads past the end; the nine
        // weights cover the first nine digits.
        for (int i = 0; digits.matches("\\d{10}") && i < weights.length; i++) {
            sum += weights[i] * (digits.charAt(i) - '0');
        }
        // Example: 123-456-32-18 gives 6+10+21+8+15+24+15+12+7 = 118, and 118 % 11 = 8 matches the
        // last digit, so 1234563218 is kept. A remainder of 10 matches no digit, so such numbers
        // are always refused.
        if (!digits.matches("\\d{10}") || sum % 11 != digits.charAt(9) - '0') {
            throw new ReceiptException("Niepoprawny NIP: " + nip);
        }
        customerNip = digits;
    }

    private BigDecimal total() {
        return items.values().stream().map(Receipt::value).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static BigDecimal value(ProductRecord item) {
        // Each line is rounded to grosze before summing, e.g. 3.99 × 0.335 = 1.33665 becomes 1.34.
        return ((BigDecimal) item.getValue("Price")).multiply((BigDecimal) item.getValue("Quantity")).setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal paid() {
        return payments.stream().map(p -> (BigDecimal) p.getValue("Amount")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Takes a payment of the amount, in grosze, by the payment form of this id; what is paid over
     * the total is the change, which comes off the payment kept.
     */
    PaymentResult addPayment(int method, int amount, String cardNumber, String description) throws Exception {
        checkOpen();
        // The form is read before anything is added, so a failed lookup leaves the payments
        // unchanged.
        PaymentForm form = AppContext.getInstance().getPosService().readPaymentForm(new ConfigSection(method));
        BigDecimal sum = BigDecimal.valueOf(amount, 2);
        // Example: total 18.40, nothing paid, amount 2000: sum is 20.00, remaining −1.60, change
        // 1.60, the kept Amount 18.40 and the result shows 0.00 left.
        BigDecimal remaining = total().subtract(paid()).subtract(sum);
        BigDecimal change = remaining.signum() < 0 ? remaining.negate() : BigDecimal.ZERO;
        payments.add(new RecordValues().put("PaymentFormId", method).put("Amount", sum.subtract(change)).put("CardNumber", cardNumber)
                .put("Description", description));
        if (change.signum() > 0) {
            terminal.showNotice("Reszta", "Reszta: " + change);
        }
        return new PaymentResult(form.getData().getString("Name"), sum, remaining.max(BigDecimal.ZERO), change);
    }

    void cancelPayment() throws ReceiptException {
        checkOpen();
        // Drops every payment taken so far, not just the last one.
        payments.clear();
    }

    /**
     * Cancels the receipt; a voided receipt with items is stored as a cancelled document.
     */
    void cancel(boolean voidReceipt, boolean flag) throws Exception {
        // Only an open receipt that has items is saved as cancelled; in every other case nothing
        // is stored.
        if (voidReceipt && state == ReceiptState.OPEN && !items.isEmpty()) {
            AppContext.getInstance().getPosService().saveCancelledDocument(new Document(toDocument()), 0,
                    new CancelReason("Anulowanie paragonu z kasy samoobsługowej"), flag);
        }
        // Reached only if saving did not throw, and from any earlier state.
        state = ReceiptState.CANCELLED;
        logger.log(Level.INFO, "Anulowano paragon [" + id + "]");
    }

    /**
     * Closes a receipt that is paid in full: stores it and prints it on the fiscal printer.
     */
    void close() throws ReceiptException {
        // Closing a completed receipt again does nothing.
        if (state == ReceiptState.COMPLETED) {
            return;
        }
        checkOpen();
        if (items.isEmpty() || paid().compareTo(total()) < 0) {
            throw new ReceiptException("Paragon nie jest opłacony: do zapłaty " + total().subtract(paid()));
        }
        try {
            // Only these two failures become ReceiptException; the state turns COMPLETED only
            // after store() returns.
            store();
        } catch (ParameterWriteException | InvalidProductException e) {
            throw new ReceiptException(e);
        }
        state = ReceiptState.COMPLETED;
    }

    private void store() throws ParameterWriteException, InvalidProductException {
        PosService documents = AppContext.getInstance().getPosService();
        RecordValues receipt = toDocument();
        receipt.put("Number", documents.createDocumentNumber(DocumentType.RECEIPT, ParsedDate.now(), 1, 1));
        StringBuilder text = new StringBuilder("PARAGON FISKALNY " + receipt.getString("Number") + "\n");
        for (ProductRecord item : items.values()) {
            text.append(item.getString("Name")).append(" ").append(item.getValue("Quantity")).append(" x ")
                    .append(item.getValue("Price")).append(" = ").append(value(item)).append("\n");
        }
        // The NIP line is printed only when setCustomerNip has accepted a number.
        text.append(customerNip == null ? "" : "NIP nabywcy: " + customerNip + "\n").append("SUMA PLN ").append(total());
        Document document = new Document(receipt);
        documents.saveDocument(document);
        // The saved document's record replaces the old one, and the printer call reads DocumentId
        // from it.
        record = document.toRecord();
        PrinterManager.getInstance().getDriver().print(text.toString(), AppContext.getInstance().getFirmId(), record.getInt("DocumentId"));
    }

    private RecordValues toDocument() {
        TerminalSession session = TerminalSession.current();
        // Date is the time of this call, not createdAt; CashierId is null with no current session;
        // Items and Payments are new lists in their current order.
        return new RecordValues().put("Type", DocumentType.RECEIPT.name()).put("ReceiptId", id).put("Date", ParsedDate.now())
                .put("CashierId", session == null ? null : session.getCashierId())
                .put("Total", total()).put("Nip", customerNip).put("CardNumber", loyaltyCard == null ? null : loyaltyCard.cardNumber)
                .put("Items", new RecordList(items.values())).put("Payments", new RecordList(payments));
    }

    ReceiptStatus getStatus() {
        return new ReceiptStatus(state, id, items.size(), total(), paid());
    }
}
