/*
 * Implements the terminal application and user-interface contract on top of a PosContext. Dialog
 * requests become context.show prompts, and receipt operations are forwarded to a ReceiptManager.
 * The constructor reads the port and trace settings and registers on the application event bus,
 * which dispose undoes. start() builds the context, menu handler and product search, then waits
 * for the data loader to deliver payments and products. Only after that does it create the receipt
 * manager and start the context, so receipt and dialog methods depend on start() having finished.
 * Login stores encoded credentials in the settings, and ensureLoggedIn reads them back to log in
 * again when no cashier is logged in.
 */
package unnamed;

import java.awt.Dimension;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;

import pl.com.insoft.cardpayment.ICardPaymentEditor;

public class PosTerminal implements UserInterface, ApplicationListener, pl.com.insoft.pcpos7.application.main.TerminalApplication {

    private final Settings              config;
    private final Logger                logger;

    /**
     * Null until start(). Apart from logError and showError, the dialog methods dereference it
     * without a check.
     */
    private PosContext                  context          = null;
    /**
     * Upper bound on open receipts in multi-receipt mode, handed to ReceiptManager in start().
     */
    private int                         maxReceipts = 0;
    private final int                   port;
    private final boolean               trace;
    /**
     * Created at the end of start(), after product and payment data are loaded, so every receipt
     * method needs start() to have returned.
     */
    private ReceiptManager              receiptManager = null;
    private MenuHandler                 menuHandler;
    private DataLoader                  dataLoader;
    private ProductSearch               productSearch;


    /**
     * The port defaults to 6661 and trace to false when the settings lack them. The instance stays
     * registered as an event-bus listener from construction until dispose().
     */
    public PosTerminal(Settings config, int maxReceipts) {
        this.config = config;
        this.maxReceipts = maxReceipts;
        this.logger = LoggerFactory.getLogger("HTS",pl.com.insoft.pcpos7.application.main.MainApplication.getLogName());
        this.dataLoader = new DataLoader(config,logger);
        this.port = this.config.getInt("Port", 6661);
        this.trace = config.getBoolean("Trace", false);
        pl.com.insoft.pcpos7.application.main.MainApplication.getEventBus().addListener(this);
    }

    @Override
    public ProgressListener createProgress(String title, int progress, boolean cancellable, boolean confirmable, boolean mandatory, boolean travelerExportNeeded) {
        // Both overloads ignore all their arguments and build the same listener around a
        // ProgressIndicator that reports through the logger.
        return new ProgressListener(
                new ProgressIndicator(logger),
                0L,
                true,
                0);
    }

    @Override
    public ProgressListener createProgress(String caption, int ksiegowanie, boolean showProgressBar, boolean b1, boolean autoClose, boolean b3, SearchControl searchControl) {
        return new ProgressListener(
                new ProgressIndicator(logger),
                0L,
                true,
                0);
    }

    @Override
    public void showWarning(String title, String message) {
        // The title is dropped; only the message reaches the assistant, as a warning. showNotice
        // below uses the same warning type.
        context.show(MessageType.Warning, ResultType.None, Audience.Assistant, message, true);
    }

    @Override
    public boolean confirm(String title, String message, String confirmedDocument, boolean b) {
        // Shows the message, then a space, then the document text, and casts the prompt result to
        // Boolean. The title and the final flag are not used.
        return (Boolean) context.show(MessageType.Warning, ResultType.Bool, Audience.Assistant, message + " " + confirmedDocument, false);
    }

    @Override
    public void showNotice(String title, String message) {
        context.show(MessageType.Warning, ResultType.None, Audience.Assistant, message, true);
    }

    @Override
    public void logError(String title, String message, Exception e) {
        // Falls back to a severe log entry when called before start() has created the context, so
        // errors raised during startup still leave a trace.
        if (context != null) {
            context.show(MessageType.Error, ResultType.None, Audience.Assistant, message, true);
        } else {
            logger.log(Level.SEVERE, "Wystapił błąd przed zainicjowaniem interfejsu: " + title + " " + message + " " + e.toString());
        }

    }

    @Override
    public void showErrors(String title, String errorFormat, List<String> messages) {
        // The messages are joined with newlines and substituted into errorFormat. For example,
        // format "Errors: %s" with ["a","b"] shows "Errors: a" with "b" on the next line.
        context.show(MessageType.Error, ResultType.None, Audience.Assistant, String.format(errorFormat, String.join("\n", messages)), true);
    }

    @Override
    public void showError(String title, String message) {
        if (context != null) {
            context.show(MessageType.Error, ResultType.None, Audience.Assistant, message, true);
        }
        else {
            logger.log(Level.SEVERE, "Wystapił błąd przed zainicjowaniem interfejsu: " + title + " " + message);
        }
    }


    @Override
    public void presentDialog(Window owner, pl.com.insoft.keyboard.Keyboard dialog, String documentType, String number, String title, String resultVariableName) {
    }

    @Override
    public Answer askYesNo(String title, String question) {
        // Delegates to the keyboard overload with no keyboard, so the question goes to the
        // assistant.
        return askYesNo(title, question, (pl.com.insoft.keyboard.Keyboard) null);
    }

    /**
     * The only overload that can address the client: client=true routes the question to the client
     * audience, otherwise it goes to the assistant. A true prompt result maps to YES, false to NO.
     */
    public Answer askYesNo(String title, String question, boolean client) {
        boolean result = (Boolean) context.show(MessageType.Warning, ResultType.Bool, (client ? Audience.Client : Audience.Assistant), question, false);
        if (result) {
            return Answer.YES;
        } else {
            return Answer.NO;
        }
    }

    @Override
    public Answer askYesNo(String title, String question, pl.com.insoft.keyboard.Keyboard dialog) {
        // The keyboard, window and document arguments here and in the next two overloads are
        // ignored; each asks the assistant.
        boolean result = (Boolean) context.show(MessageType.Warning, ResultType.Bool, Audience.Assistant, question, false);
        if (result) {
            return Answer.YES;
        } else {
            return Answer.NO;
        }
    }

    @Override
    public Answer askYesNo(String title, String question, Window owner, String documentType, String number, Window parent) {
        boolean result = (Boolean) context.show(MessageType.Warning, ResultType.Bool, Audience.Assistant, question, false);
        if (result) {
            return Answer.YES;
        } else {
            return Answer.NO;
        }
    }

    @Override
    public Answer askYesNo(String title, String question,pl.com.insoft.keyboard.Keyboard arg2, Window arg3, String arg4) {
        boolean result = (Boolean) context.show(MessageType.Warning, ResultType.Bool, Audience.Assistant, question, false);
        if (result) {
            return Answer.YES;
        } else {
            return Answer.NO;
        }
    }

    @Override
    public void showPanel(String caption, JPanel panel) {

    }

    @Override
    public Dimension getPreferredSize() {
        // Reports a zero size; panels passed to showPanel are not displayed.
        return new Dimension(0, 0);
    }

    @Override
    public void onTerminalEvent(TerminalEvent arg0) {
    }

    @Override
    public void onViewEvent(ViewEvent arg0) {
    }

    @Override
    public void onDataEvent(DataEvent arg0) {
    }

    @Override
    public void onDataEventEnd(DataEvent arg0) {
    }

    @Override
    public void onOperationFailed(OperationEvent arg0, Exception arg1) {
    }

    @Override
    public void onError(Exception arg0) {
    }

    @Override
    public ViewBuilder createViewBuilder() {
        return new DefaultViewBuilder();
    }

    @Override
    public pl.com.insoft.pcpos7.application.main.ApplicationSession getSession() {
        // TerminalSession.create is called on every request; login and its locale step each call
        // getSession separately.
        return TerminalSession.create(this);
    }

    @Override
    public void start() {

        // The session manager is initialised first, ahead of the context and the data loading.
        pl.com.insoft.pcpos7.application.main.MainApplication.getSessionManager().init();

        // The context is built from the configured port and trace flag, and it must exist before
        // MenuHandler, which receives it.
        context = ContextFactory.create(logger, this, port, trace);
        menuHandler = new MenuHandler(this,context);
        productSearch = new ProductSearch(logger);

        // The loader is started before auto-refresh is switched on.
        dataLoader.start();
        dataLoader.setAutoRefresh(true);

        //Oczekiwanie na zaladowanie list dostepnych platnosci i produktow
        while (!(dataLoader.isPaymentsLoaded() && dataLoader.isProductsLoaded())) {
            // Polls every 2.5 s with no timeout, writing an info entry on each pass. start() does
            // not return until both the payment list and the product list are loaded.
            logger.log(Level.INFO,"Oczekiwanie na wygenerowanie listy płatności i produktów.");
            Util.sleep(2500);
        }
        // The receipt manager is built only once the data is loaded and before context.start(), so
        // it already exists when the context starts.
        receiptManager = new ReceiptManager(this, context, logger, config, maxReceipts);
        context.start();
    }

    @Override
    public void dispose() {
        // Undoes the constructor's event-bus registration; nothing else is released here.
        pl.com.insoft.pcpos7.application.main.MainApplication.getEventBus().removeListener(this);
    }

    @Override
    public void setTitle(String arg0) {
    }

    @Override
    public void printFiscalReport(boolean print,boolean zerrs) {
        try {
            // Both flags are ignored, and a menu failure is only logged, never reported to the
            // caller.
            menuHandler.printFiscalReport();
        } catch (MenuException e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
        }
    }

    @Override
    public void onReady() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void setPercent(Integer arg0, boolean arg1) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * The session login runs outside the try, so its ReceiptException reaches the caller
     * unwrapped. Any failure after it is logged and wrapped in a new ReceiptException.
     */
    @Override
    public void login(String userId, String password) throws ReceiptException {
        ((TerminalSession) getSession()).login(userId, password);

        try {
            // The program-starting event is fired only after the session login succeeds.
            pl.com.insoft.pcpos7.application.main.MainApplication.getSessionManager().fire(pl.com.insoft.pcpos7.application.main.AppEvent.LDC_ProgramStarting, new ProgramStartingListener());

            try {
                // Credentials are encoded before being stored as LastUserId and LastPassword,
                // which ensureLoggedIn decodes. A failure to store them is logged at info level
                // and does not fail the login.
                String uid = StringCodec.encode(userId);
                String pwd = StringCodec.encode(password);
                config.setString("LastUserId", uid);
                config.setString("LastPassword", pwd);
            }
            catch(Exception e) {
                logger.log(Level.INFO,"Błąd zapisu danych ostatniego kasjera w pliku");
            }

            ((TerminalSession) getSession()).setLocale(context.getLocale());
        }
        catch(Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
            throw new ReceiptException(e);
        }
    }

    @Override
    public void logout() {
        // Receipts are cancelled before the logout task runs. Each step has its own catch, so a
        // failure in the first does not skip the second.
        try {
            receiptManager.cancelAllReceipts();
        } catch (Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
        }

        try {
            pl.com.insoft.pcpos7.application.main.MainApplication.getSessionManager().run(new LogoutTask(),true);
        } catch (TaskException e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
        }
    }

    @Override
    public ReceiptStatus getReceiptStatus(String receiptId) {

        return receiptManager.getReceiptStatus(receiptId);

    }

    @Override
    public ReceiptStatus openReceipt(String hostId) throws ReceiptException {

        // Only opening a receipt checks the login first; the other receipt operations go straight
        // to the manager.
        ensureLoggedIn();
        return receiptManager.openReceipt(hostId);
    }

    @Override
    public ReceiptItem addItem(String receiptId, String barcode, String x, String y, String z) throws ReceiptException {

        return receiptManager.addItem(receiptId, barcode, x, y, z);

    }

    @Override
    public void cancelItem(String receiptId, String posnr) throws ReceiptException {

        receiptManager.cancelItem(receiptId,posnr);

    }

    @Override
    public ReceiptItem[] addPackaging(String receiptId, String bag1, String bag2, String bag3) throws ReceiptException {

        return receiptManager.addPackaging(receiptId,bag1,bag2,bag3);

    }

    @Override
    public LoyaltyCard findLoyaltyCard(String receiptId, String cardNumber) throws ReceiptException  {

        return receiptManager.findLoyaltyCard(receiptId,cardNumber);

    }

    @Override
    public void setCustomerNip(String receiptId, String nip) throws ReceiptException  {

        receiptManager.setCustomerNip(receiptId, nip);

    }

    @Override
    public void cancelReceipt(String receiptId, boolean voidReceipt) throws ReceiptException  {

        receiptManager.cancelReceipt(receiptId,voidReceipt);

    }

    @Override
    public ReceiptStatus closeReceipt(String receiptId) {

        return receiptManager.closeReceipt(receiptId);

    }

    @Override
    public PaymentResult addPayment(String receiptId, int method, int amount, String cardNumber, String description) throws ReceiptException {

        return receiptManager.addPayment(receiptId, method, amount, cardNumber, description);

    }

    @Override
    public void cancelPayment(String receiptId) throws ReceiptException  {

        receiptManager.cancelPayment(receiptId);

    }

    @Override
    public ReceiptItem[] searchProducts(String barcode, int howMuch, String byWho) {
        // Starts as an empty array, so any search failure yields no items instead of an exception.
        ReceiptItem[] result = {};
        try {
            result = productSearch.search(barcode, howMuch, byWho).toArray(new ReceiptItem[] {});
        }
        catch(Exception e) {
            logger.log(Level.SEVERE,"Błąd wyszukiwania produktów",e);
        }
        return result;
    }

    @Override
    public String[] getReportNames() {
        // The seven labels follow the menu ids handled by runMenuAction, 0 to 6, so a label's
        // index is the action string to send.
        return new String[] {
                Messages.of(context.getLocale()).getString("TUiPosHTSC.Raport_fiskalny"),
                Messages.of(context.getLocale()).getString("TUiPosHTSC.Raport_okresowy"),
                Messages.of(context.getLocale()).getString("TUiPosHTSC.Raport_stanu_kasy"),
                Messages.of(context.getLocale()).getString("TUiPosHTSC.Raport_zmianowy_kasjera"),
                Messages.of(context.getLocale()).getString("TUiPosHTSC.Serwis_platnosci_raport_pokwitowan_kart_platniczych"),
                Messages.of(context.getLocale()).getString("TUiPosHTSC.Serwis_platnosci_zamkniecia_dnia"),
                Messages.of(context.getLocale()).getString("TUiPosHTSC.Serwis_platnosci_ostatnia_transakcja")
        };
    }

    @Override
    public void runMenuAction(String action) throws ReceiptException {
        // Non-numeric input parses to -1 and is ignored, as is an explicit "-1". For example, "3"
        // prints the cashier shift report and "x" does nothing.
        int menuId = Util.parseIntOrDefault(action, -1);
        if (menuId == -1) {
            return;
        }
        try {
            switch (menuId) {
                case 0:
                    menuHandler.printFiscalReport();
                    break;
                case 1:
                    menuHandler.printPeriodicReport();
                    break;
                case 2:
                    menuHandler.printCashStateReport();
                    break;
                case 3:
                    menuHandler.printCashierShiftReport();
                    break;
                case 4:
                    menuHandler.printCardReceiptsReport();
                    break;
                case 5:
                    menuHandler.runCardPaymentAction(ICardPaymentEditor.CP_Direction.CPD_DayReport);
                    break;
                case 6:
                    menuHandler.runCardPaymentAction(ICardPaymentEditor.CP_Direction.CPD_LastTransaction);
                    break;
                default:
                    // This exception, like any thrown by the handler, is caught below and wrapped
                    // in another ReceiptException.
                    throw new ReceiptException(Messages.of(context.getLocale()).getString("TUiPosHTSC.Niewlasciwa_pozycja_menu"));
            }
        } catch (Exception e) {
            throw new ReceiptException(e);
        }
    }

    /**
     * Returns normally whether or not the automatic login works, so openReceipt proceeds either
     * way.
     */
    private void ensureLoggedIn() {

        try {
            pl.com.insoft.pcpos7.application.main.MainApplication.getSessionManager().checkLoggedIn();
        }
        catch(NotLoggedInException e) {
            logger.log(Level.INFO,"Kasjer niezalogowany. Próba logowania.");
            try {
                // When no credentials were saved, the same encoded literal is the default for both
                // user and password. Stored or default values are decoded before the login
                // attempt.
                String uid = "001255065131253133194095149212148027061051126013131069155083037180161047185059058234193224100003000092115223045164126016239014097226021139038037";
                String pwd = uid;
                uid = config.getString("LastUserId" ,uid);
                pwd = config.getString("LastPassword" , pwd);
                uid = StringCodec.decode(uid);
                pwd = StringCodec.decode(pwd);
                // Calls the public login, which saves the credentials again on success.
                this.login(uid, pwd);
            }
            catch(Exception ex) {
                logger.log(Level.SEVERE,"Nieudana próba logowania: " + ex.toString());
            }
        }
    }

    @Override
    public void shutdown() {
        try {
            // Runs the same cancel-then-logout sequence as logout(), then stops the application
            // and the JVM with status 0.
            receiptManager.cancelAllReceipts();
        } catch (Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
        }
        try {
            pl.com.insoft.pcpos7.application.main.MainApplication.getSessionManager().run(new LogoutTask(),true);
        } catch (TaskException e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
        }
        pl.com.insoft.pcpos7.application.main.MainApplication.exit();
        System.exit(0);
    }

    @Override
    public String getVersion() {
        return pl.com.insoft.pcpos7.application.main.MainApplication.getVersion();
    }

    @Override
    public boolean isLocked() {
        // Always reports the terminal as unlocked.
        return false;
    }

    @Override
    public pl.com.insoft.pcpos7.application.main.ShutdownListener createShutdownListener() {
        // Each call builds a new TerminalCallback bound to this terminal.
        return new TerminalCallback(this);
    }

}
