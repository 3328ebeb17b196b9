/*
 * Gives the rest of the program one object through which it reads and saves cash-register data
 * over a single PosConnection. The constructor builds a CashRegisterService and a
 * DefaultSyncHandler on that connection, calls flush, and only then registers the handler with the
 * gateway. Nearly every data method follows the same steps: make a completion latch, build a task
 * from the gateway, the latch and the arguments, start it on a new Thread, wait on the latch, then
 * rethrow the task's recorded error or return its result field. Methods differ mainly in how
 * failures surface: logged and wrapped, wrapped without logging, rethrown as recorded, or, for
 * getShiftStatus, logged and turned into null. close shuts down the executor and closes the
 * connection.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import pl.com.insoft.pcpos7.application.dbcontrollers.pospremium.PremiumConnectionFactory;
import pl.com.insoft.pcpos7.application.main.MainApplication;

public class PosDataGateway implements PosDataProvider {

    /**
     * Shared by the two services built in the constructor and by the three settings getters. It is
     * closed by close and by the constructor's failure path. Unlike the other fields it has
     * package access.
     */
    PosConnection connection = null;
    /**
     * Created with the gateway. close shuts it down and then sets the field to null. The data
     * methods below start their own threads and do not submit work here.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Built once in the constructor and handed out unchanged by getDbAccess. The tasks reach it
     * through the gateway reference they are given.
     */
    private CashRegisterService dbAccess = null;
    private DefaultSyncHandler syncHandler = null;
    private ReportCache reportCache = null;
    /**
     * When non-null, saveDocument returns this cache's document and starts no task. Otherwise it
     * queries the database.
     */
    private DocumentCache documentCache = null;


    /**
     * Builds the connection from the default database, the application's database settings and the
     * caller's variant string. It then hands that connection to the constructor, so a failed flush
     * during construction reaches the caller of create as ParameterWriteException.
     */
    public static PosDataProvider create(String variant) throws ParameterWriteException {
        return new PosDataGateway(PremiumConnectionFactory.createConnection(PremiumConnectionFactory.defaultDatabase(),
                MainApplication.databaseSettings(), variant));
    }

    /**
     * Protected, so callers outside the package go through create, while subclasses can pass in a
     * PosConnection of their own. The steps run in a fixed order: store the connection, build both
     * services on it, flush, then register.
     */
    protected PosDataGateway(PosConnection remoteDataAccess) throws ParameterWriteException {
        connection = remoteDataAccess;

        // Both services are built before the flush, so a failed flush leaves them unreachable;
        // only the connection needs closing on that path.
        dbAccess = new CashRegisterService(connection);
        syncHandler = new DefaultSyncHandler(connection);

        try {
            // The flush runs during construction, so a connection that cannot be flushed never
            // yields a gateway; it is closed, and the DbAccessException is rethrown as
            // ParameterWriteException, keeping its message and cause.
            dbAccess.flush();
        } catch (DbAccessException ex) {
            // The connection is closed here because the caller never receives a gateway it could
            // close. Without this step a failed construction would leave the connection open.
            connection.close();
            throw new ParameterWriteException(ex.getMessage(), ex);
        }
            
        // Registration comes only after a successful flush, so a gateway whose construction failed
        // is never handed to the sync handler. Because this call runs inside the constructor, the
        // handler receives the gateway before any subclass constructor body has run.
        syncHandler.register(this);
        
    }

    /**
     * Shuts the executor down, drops the reference to it, and closes the shared connection.
     * Threads already started by the data methods are not tracked by the gateway, so they are
     * neither waited for nor stopped here.
     */
    @Override
    public void close() {
        executor.shutdown();
        executor = null;
        connection.close();
    }    

    /**
     * Returns the same CashRegisterService instance on every call: the one created and flushed in
     * the constructor.
     */
    @Override
    public CashRegisterApi getDbAccess() {
        return dbAccess;
    }

    /**
     * Returns the handler that the constructor registered with this gateway. It is the same
     * instance on every call.
     */
    @Override
    public SyncHandler getSyncHandler() {
        return syncHandler;
    }

    // Each query runs on its own thread; the caller blocks on the latch until the task finishes.
    private static CompletionLatch createLatch() {
        // Each call returns a new latch, so two requests made at the same time from different
        // threads never wait on the same object.
        return new SimpleCompletionLatch();
    }

    /**
     * Passes the section and endTime to ProcessingTask. Both failure kinds are logged at SEVERE
     * and rethrown as ParameterWriteException, built from the message, an empty second argument
     * and the original exception as the cause.
     */
    @Override
    public CashierChangeData getCashierChangeData(ConfigSection section, ParsedDate endTime) throws ParameterWriteException {
        try {

            CompletionLatch latch = createLatch();

            ProcessingTask task = new ProcessingTask(this, section, endTime, latch);
            new Thread(task).start();

            // Blocks the calling thread until the task signals the latch. An ExecutionFailure
            // raised while waiting lands in the second catch below.
            latch.await();

            // The task stores its failure in a field instead of throwing it on its own thread.
            // Rethrowing it here moves it to the caller's thread, where the first catch logs and
            // wraps it when it is an AsyncTaskException.
            if (task.error != null) {
                throw task.error;
            }

            // The result is read only after waiting and after the error check, so a failed task
            // never has its result returned.
            return task.result;

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o zmianie kasjera", ex);
            throw new ParameterWriteException("Błąd podczas pobierania danych o zmianie kasjera", "", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o zmianie kasjera", ex);
            throw new ParameterWriteException("Błąd podczas pobierania danych o zmianie kasjera", "", ex);
        }
    }

    /**
     * CashRegisterDataTask gets no arguments beyond the gateway and the latch. Errors follow the
     * same log-and-wrap form as getCashierChangeData, with the three-argument
     * ParameterWriteException.
     */
    @Override
    public RecordList getCashboxState() throws ParameterWriteException {
        try {

            CompletionLatch latch = createLatch();

            CashRegisterDataTask task = new CashRegisterDataTask(this, latch);
            new Thread(task).start();

            latch.await();

            if (task.error != null) {
                throw task.error;
            }

            return task.result;
        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", ex);
            throw new ParameterWriteException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", ex);
            throw new ParameterWriteException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", ex);
        }
    }

    /**
     * The task's raw result goes through OperatorConverter on the calling thread, inside the try,
     * after the error check. So conversion runs only on a successful lookup. Failures are wrapped
     * with the two-argument (message, cause) form, not the three-argument form used above.
     */
    @Override
    public Operator getOperator(ConfigSection section) throws ParameterWriteException {
        try {

            CompletionLatch latch = createLatch();

            RecordLookupTask task = new RecordLookupTask(this, section, latch);
            new Thread(task).start();

            latch.await();


            if (task.error != null) {
                throw task.error;
            }

            return OperatorConverter.convert(task.result);

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu operatora", ex);
            throw new ParameterWriteException("Błąd odczytu operatora", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu operatora", ex);
            throw new ParameterWriteException("Błąd odczytu operatora", ex);
        }
    }

    /**
     * Same shape as getOperator. RecordQueryTask fetches the record, and
     * RecordConverter.toPaymentForm turns it into a PaymentForm inside the try block.
     */
    @Override
    public PaymentForm getPaymentForm(ConfigSection posSettings) throws ParameterWriteException {
        try {

            CompletionLatch latch = createLatch();

            RecordQueryTask task = new RecordQueryTask(this, posSettings, latch);
            new Thread(task).start();

            latch.await();


            if (task.error != null) {
                throw task.error;
            }

            return RecordConverter.toPaymentForm(task.result);

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas idczytu formy płatności", ex);
            throw new ParameterWriteException("Błąd odczytu formy płatności", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas idczytu formy płatności", ex);
            throw new ParameterWriteException("Błąd odczytu formy płatności", ex);
        }
    }

    /**
     * The array is read from the task's assignments field, not from a result field like the other
     * tasks. Log and wrap messages match getPaymentForm's, so the two calls cannot be told apart
     * by message.
     */
    @Override
    public AssortmentEntry[] getPaymentForms(ConfigSection posSettings) throws ParameterWriteException {
        try {

            CompletionLatch latch = createLatch();

            AssortmentListTask task = new AssortmentListTask(this, posSettings, latch);
            new Thread(task).start();

            latch.await();


            if (task.error != null) {
                throw task.error;
            }

            return task.assignments;

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas idczytu formy płatności", ex);
            throw new ParameterWriteException("Błąd odczytu formy płatności", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas idczytu formy płatności", ex);
            throw new ParameterWriteException("Błąd odczytu formy płatności", ex);
        }
    }


    /**
     * Fetches a record with RecordFetchTask and converts it with RecordConverter.toCurrency inside
     * the try.
     */
    @Override
    public PosCurrency getCurrency(ConfigSection posSettings) throws ParameterWriteException {
        try {

            CompletionLatch latch = createLatch();

            RecordFetchTask task = new RecordFetchTask(this, posSettings, latch);
            new Thread(task).start();

            latch.await();


            if (task.error != null) {
                throw task.error;
            }

            return RecordConverter.toCurrency(task.result);

        } catch (ConversionException ex) {
            // ConversionException is caught before the other two and handled the same way: logged
            // at SEVERE and wrapped with the same message.
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu waluty", ex);
            throw new ParameterWriteException("Błąd odczytu waluty", ex);
        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu waluty", ex);
            throw new ParameterWriteException("Błąd odczytu waluty", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu waluty", ex);
            throw new ParameterWriteException("Błąd odczytu waluty", ex);
        }
    }

    /**
     * Declares no checked exception. Any Exception, including an ExecutionFailure from waiting or
     * an error recorded by the task, is logged and swallowed, and the method returns null. Callers
     * must check for null before using the status. The AsyncTaskException catch logs the same text
     * as the general one that follows it.
     */
    @Override
    public ShiftStatus getShiftStatus(ConfigSection posSettings) {
        try {

            CompletionLatch latch = createLatch();

            ConfigFetchTask task = new ConfigFetchTask(this, posSettings, latch);
            new Thread(task).start();

            latch.await();


            if (task.error != null) {
                throw task.error;
            }

            return task.result;

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu statusu zmiany", ex);
        } catch (Exception ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu statusu zmiany", ex);
        }

        // Reached only after one of the catches has run, because the try block either returns or
        // throws.
        return null;
    }

    /**
     * Takes a ShiftStatus, the type getShiftStatus returns. If that method returned null, the null
     * is passed unchanged to StatusTask. Failures are logged and wrapped as
     * ParameterWriteException with an empty second argument.
     */
    @Override
    public RecordList getCashierStatusData(ConfigSection section, ShiftStatus shiftDateRange) throws ParameterWriteException {

        try {
            CompletionLatch latch = createLatch();

            StatusTask task = new StatusTask(this, section, shiftDateRange, latch);
            new Thread(task).start();

            latch.await();

            if (task.error != null) {
                throw task.error;
            }

            return task.result;

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o statusie zmian kasjera", ex);
            throw new ParameterWriteException("Błąd podczas pobierania danych o statusie zmian kasjera", "", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o statusie zmian kasjera", ex);
            throw new ParameterWriteException("Błąd podczas pobierania danych o statusie zmian kasjera", "", ex);
        }
    }

    @Override
    public DocumentData saveDocument() throws ParameterWriteException {

        // When the cache holds a document, it is returned at once and no thread is started.
        if (documentCache != null) {
            return documentCache.getDocument();
        }

        try {

            CompletionLatch latch = createLatch();

            // ResultTask takes only the gateway and the latch. Its outcome is read through
            // getResult() rather than a public field.
            ResultTask task = new ResultTask(this, latch);
            new Thread(task).start();

            latch.await();

            if (task.error != null) {
                throw task.error;
            }

            // Mapping happens inside the try on the calling thread, so only a result from a task
            // that recorded no error is mapped.
            return DocumentDataMapper.map(task.getResult());

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu dokumentu", ex);
            throw new ParameterWriteException("Błąd podczas zapisu dokumentu", "", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu dokumentu", ex);
            throw new ParameterWriteException("Błąd podczas zapisu dokumentu", "", ex);
        }
    }

    /**
     * Returns the array reference the task produced. A task failure or a wait failure is logged
     * and wrapped with the three-argument ParameterWriteException.
     */
    @Override
    public PosCurrency[] getCurrencies() throws ParameterWriteException {

        try {

            CompletionLatch latch = createLatch();

            CurrencyListTask task = new CurrencyListTask(this, latch);
            new Thread(task).start();

            latch.await();

            if (task.error != null) {
                throw task.error;
            }

            return task.result;

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu walut ", ex);
            throw new ParameterWriteException("Błąd podczas odczytu walut", "", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu walut ", ex);
            throw new ParameterWriteException("Błąd podczas odczytu walut", "", ex);
        }

    }

    /**
     * CurrencyListTask's counterpart for payment forms. It has the same steps, returns the task's
     * array, and uses the same log-and-wrap handling.
     */
    @Override
    public PaymentForm[] getPaymentFormList() throws ParameterWriteException {

        try {

            CompletionLatch latch = createLatch();

            PaymentFormListTask task = new PaymentFormListTask(this, latch);
            new Thread(task).start();

            latch.await();

            if (task.error != null) {
                throw task.error;
            }

            return task.result;

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu form płatności ", ex);
            throw new ParameterWriteException("Błąd podczas odczytu form płatności ", "", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu form płatności ", ex);
            throw new ParameterWriteException("Błąd podczas odczytu form płatności ", "", ex);
        }

    }

    /**
     * A write operation with a different structure. The thread starts before the try, only the
     * wait is guarded, and neither failure is logged. A wait failure and a task error both become
     * ParameterWriteException with the same message.
     */
    @Override
    public ConfigSection savePartialReceipt(ProductRecord cursor) throws ParameterWriteException {

        // Uses a latch built by AppContext with a descriptive title, not the plain latch from
        // createLatch. The task takes the latch before the cursor.
        CompletionLatch latch = AppContext.createTitledLatch("Zapis dokumentu odbioru częściowego");
        PartialReceiptSaveTask task = new PartialReceiptSaveTask(this, latch, cursor);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new ParameterWriteException("Błąd podczas zapisu dokumentu odbioru częściowego", ex);

        }

        // The recorded error is wrapped as the cause rather than rethrown, so callers always see
        // ParameterWriteException, whatever the error's type.
        if (task.error != null) {
            throw new ParameterWriteException("Błąd podczas zapisu dokumentu odbioru częściowego", task.error);
        }

        return task.result;
    }

    /**
     * DetailsFetchTask receives the settings section. The ProductRecord it produces is returned as
     * is, with log-and-wrap error handling like getCashierChangeData.
     */
    @Override
    public ProductRecord getShiftTimes(ConfigSection posSettings) throws ParameterWriteException {

        try {

            CompletionLatch latch = createLatch();

            DetailsFetchTask task = new DetailsFetchTask(this, posSettings, latch);
            new Thread(task).start();

            latch.await();


            if (task.error != null) {
                throw task.error;
            }

            return task.result;

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o czasach zmiany", ex);
            throw new ParameterWriteException("Błąd podczas pobierania danych o czasach zmiany", "", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o czasach zmiany", ex);
            throw new ParameterWriteException("Błąd podczas pobierania danych o czasach zmiany", "", ex);
        }
    }

    /**
     * Like savePartialReceipt, this write uses a titled latch. The two failures carry different
     * messages: a wait failure gets the generic read-data text, and a task error gets the
     * settlement-specific one. The message therefore shows which stage failed.
     */
    @Override
    public ConfigSection saveShiftSettlement(ShiftSettlement document) throws ParameterWriteException {

        CompletionLatch latch = AppContext.createTitledLatch("Zapis rozliczenia zmiany kasjera");
        ShiftSettlementSaveTask task = new ShiftSettlementSaveTask(this, latch, document);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new ParameterWriteException("Błąd podczas odczytu danych", ex);

        }

        if (task.error != null) {
            throw new ParameterWriteException("Błąd podczas zapisu rozliczenia zmiany kasjera", task.error);
        }
        return task.result;

    }

    /**
     * Uses a plain latch but the unlogged wrapping of the write methods. This task takes the latch
     * before the section, while the log-and-wrap tasks above take it last, so new calls must match
     * each constructor's order.
     */
    @Override
    public ShiftSettlement getShiftSettlement(ConfigSection section) throws ParameterWriteException {

        CompletionLatch latch = createLatch();
        ShiftSettlementTask task = new ShiftSettlementTask(this, latch, section);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new ParameterWriteException("Błąd podczas odczytu danych", ex);

        }

        if (task.error != null) {
            throw new ParameterWriteException("Błąd podczas odczytu dokumentu rozliczenia zmiany kasjera", task.error);
        }

        return task.result;

    }

    /**
     * Same steps and messages as getShiftSettlement, but it uses ShiftSettlementDocumentTask. Only
     * the task class separates the two calls.
     */
    @Override
    public ShiftSettlement getShiftSettlementDocument(ConfigSection section) throws ParameterWriteException {

        CompletionLatch latch = createLatch();
        ShiftSettlementDocumentTask task = new ShiftSettlementDocumentTask(this, latch, section);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new ParameterWriteException("Błąd podczas odczytu danych", ex);

        }

        if (task.error != null) {
            throw new ParameterWriteException("Błąd podczas odczytu dokumentu rozliczenia zmiany kasjera", task.error);
        }

        return task.result;

    }

    /**
     * Builds SettledShiftsTask from the settings and the date range, with no section filter.
     * Failures become ParameterWriteException without logging.
     */
    @Override
    public RecordList getSettledShifts(ConfigSection posSettings, ParsedDate startDate, ParsedDate endDate) throws ParameterWriteException {

        CompletionLatch latch = createLatch();
        SettledShiftsTask task = new SettledShiftsTask(this, latch, posSettings, startDate, endDate);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new ParameterWriteException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw new ParameterWriteException("Błąd pobierania informacji o rozliczonych zmianach", task.error);
        }

        return task.result;
    }

    /**
     * Uses the same SettledShiftsTask class through its constructor with the extra sections list.
     * The messages match getSettledShifts, so an error does not say whether filtering was in use.
     */
    @Override
    public RecordList getSettledShiftsFiltered(ConfigSection posSettings, ParsedDate startDate, ParsedDate endDate, List<ConfigSection> sections) throws ParameterWriteException {

        CompletionLatch latch = createLatch();
        SettledShiftsTask task = new SettledShiftsTask(this, latch, posSettings, startDate, endDate, sections);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new ParameterWriteException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw new ParameterWriteException("Błąd pobierania informacji o rozliczonych zmianach", task.error);
        }

        return task.result;
    }

    /**
     * FiscalReportTask receives the settings and the date range. Its result list is returned as
     * is, and both failures are wrapped without logging.
     */
    @Override
    public RecordList getFiscalReport(ConfigSection posSettings, ParsedDate startDate, ParsedDate endDate) throws ParameterWriteException {

        CompletionLatch latch = createLatch();
        FiscalReportTask task = new FiscalReportTask(this, latch, posSettings, startDate, endDate);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new ParameterWriteException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw new ParameterWriteException("Błąd podczas odczytu raportu fisklaneho", task.error);
        }

        return task.result;
    }


    /**
     * Declares AsyncTaskException rather than ParameterWriteException. A wait failure is wrapped
     * into a new AsyncTaskException, while the task's recorded error is rethrown unchanged and
     * without logging.
     */
    @Override
    public ReceiptData getReceiptData(ConfigSection posSettings) throws AsyncTaskException {

        CompletionLatch latch = createLatch();
        ReportLookupTask task = new ReportLookupTask(this, latch, posSettings);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;
    }

    /**
     * PartialReceiptListTask is given the settings and the date range. Failures are wrapped as
     * ParameterWriteException; the task-error message names the partial-receipt list.
     */
    @Override
    public RecordList getPartialReceiptList(ConfigSection posSettings, ParsedDate startDate, ParsedDate endDate) throws ParameterWriteException {

        CompletionLatch latch = createLatch();
        PartialReceiptListTask task = new PartialReceiptListTask(this, latch, posSettings, startDate, endDate);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new ParameterWriteException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw new ParameterWriteException("Błąd podczas odczytu listy dokumentów częściowego odbioru", task.error);
        }

        return task.result;

    }

    /**
     * The settings go to ReportBuildTask, and the PartialReceiptDocument it produced is returned.
     * Both failures are wrapped as ParameterWriteException without logging.
     */
    @Override
    public PartialReceiptDocument getPartialReceiptDocument(ConfigSection posSettings) throws ParameterWriteException {

        CompletionLatch latch = createLatch();
        ReportBuildTask task = new ReportBuildTask(this, latch, posSettings);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new ParameterWriteException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw new ParameterWriteException("Błąd podczas odczytu dokumentu odbioru częściowego", task.error);
        }

        return task.result;
    }

    /**
     * The tenders string and the associate flag go straight to CashierReportTask. Nothing is
     * checked here, so a null or empty tenders value reaches the task unchanged. Errors follow the
     * AsyncTaskException form of getReceiptData.
     */
    @Override
    public RecordList getCashierReport(ConfigSection posSettings, ParsedDate startDate, ParsedDate endDate, String tenders, boolean associate) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        CashierReportTask task = new CashierReportTask(this, latch, posSettings, startDate, endDate, tenders, associate);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;
    }

    /**
     * Returns the task's cursor directly. The dates come before the sections list here, while the
     * daily methods below take the sections first.
     */
    @Override
    public RecordCursor getRecords(ParsedDate startDate, ParsedDate endDate, List<ConfigSection> sections) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        RecordsTask task = new RecordsTask(this, latch, startDate, endDate, sections);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * Same arguments and error handling as getRecords, but it runs TotalsTask.
     */
    @Override
    public RecordCursor getTotals(ParsedDate startDate, ParsedDate endDate, List<ConfigSection> sections) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        TotalsTask task = new TotalsTask(this, latch, startDate, endDate, sections);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * Runs ListQueryTask over the date range and sections. It returns that task's cursor, with the
     * AsyncTaskException handling of getRecords.
     */
    @Override
    public RecordCursor getSums(ParsedDate startDate, ParsedDate endDate, List<ConfigSection> sections) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        ListQueryTask task = new ListQueryTask(this, latch, startDate, endDate, sections);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * Takes one section instead of a list and runs ItemLookupTask. A task error is rethrown as
     * recorded, and a wait failure is wrapped.
     */
    @Override
    public RecordCursor getSumsForOperator(ParsedDate startDate, ParsedDate endDate, ConfigSection section) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        ItemLookupTask task = new ItemLookupTask(this, latch, startDate, endDate, section);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * The per-section counterpart of getTotals, using ItemQueryTask. Its arguments and error
     * handling match getSumsForOperator.
     */
    @Override
    public RecordCursor getTotalsForOperator(ParsedDate startDate, ParsedDate endDate, ConfigSection section) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        ItemQueryTask task = new ItemQueryTask(this, latch, startDate, endDate, section);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * LatestRecordsTask needs only the gateway and the latch. No range or section is passed from
     * here.
     */
    @Override
    public RecordCursor getLatestRecords() throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        LatestRecordsTask task = new LatestRecordsTask(this, latch);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * Like getLatestRecords, it passes no range or section, but it runs LatestTotalsTask.
     */
    @Override
    public RecordCursor getLatestTotals() throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        LatestTotalsTask task = new LatestTotalsTask(this, latch);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * The sections list and the RecordSelection come before the dates, the reverse of getRecords.
     * Each task's constructor follows the order of its method's parameters.
     */
    @Override
    public RecordCursor getDailyRecords(List<ConfigSection> sections, RecordSelection selection, ParsedDate startDate, ParsedDate endDate) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        DailyRecordsTask task = new DailyRecordsTask(this, latch, sections, selection, startDate, endDate);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * Same argument order as getDailyRecords, passed to DailyTotalsTask. A wait failure is wrapped
     * in AsyncTaskException.
     */
    @Override
    public RecordCursor getDailyTotals( List<ConfigSection> sections, RecordSelection selection, ParsedDate startDate, ParsedDate endDate) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        DailyTotalsTask task = new DailyTotalsTask(this, latch, sections, selection, startDate, endDate);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * DailySumsTask gets the same four arguments as the other daily methods. Its recorded error is
     * rethrown unchanged.
     */
    @Override
    public RecordCursor getDailySums(List<ConfigSection> sections, RecordSelection selection, ParsedDate startDate, ParsedDate endDate) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        DailySumsTask task = new DailySumsTask(this, latch, sections, selection, startDate, endDate);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * The last of the four daily methods, running DailyDetailsTask with the same arguments and
     * error handling.
     */
    @Override
    public RecordCursor getDailyDetails(List<ConfigSection> sections, RecordSelection selection, ParsedDate startDate, ParsedDate endDate) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        DailyDetailsTask task = new DailyDetailsTask(this, latch, sections, selection, startDate, endDate);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * Takes only the section. There is no date range here, unlike getSumsForOperator and
     * getTotalsForOperator.
     */
    @Override
    public RecordCursor getRecordsForOperator(ConfigSection section) throws AsyncTaskException {
        CompletionLatch latch = createLatch();

        RecordsForOperatorTask task = new RecordsForOperatorTask(this, latch, section);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * The totals counterpart of getRecordsForOperator, with the same single-section argument and
     * the same error handling.
     */
    @Override
    public RecordCursor getTotalsOfOperator(ConfigSection section) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        TotalsOfOperatorTask task = new TotalsOfOperatorTask(this, latch, section);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * The DocumentType filter goes to DocumentTask after the section. The method returns a
     * DocumentView rather than a cursor.
     */
    @Override
    public DocumentView getOperatorDetails(ConfigSection section, DocumentType filter) throws AsyncTaskException {

        CompletionLatch latch = createLatch();

        DocumentTask task = new DocumentTask(this, latch, section, filter);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * Unlike the other AsyncTaskException methods, this one logs both failures. It also wraps even
     * a recorded AsyncTaskException in a new one, so the task's error reaches callers as the
     * cause, one level down.
     */
    @Override
    public ReceiptData getCashboxStateForOperator(ConfigSection section) throws AsyncTaskException {
        try {

            CompletionLatch latch = createLatch();

            ArchiveFetchTask task = new ArchiveFetchTask(this, section, latch);
            new Thread(task).start();

            latch.await();

            if (task.error != null) {
                throw task.error;
            }

            return task.result;
        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", ex);
            throw new AsyncTaskException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", ex);
            throw new AsyncTaskException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", ex);
        }
    }

    /**
     * CashRegisterListTask takes no section. Failures are logged and rewrapped as
     * AsyncTaskException, with the same message as getCashboxStateForOperator.
     */
    @Override
    public CashRegisterList getCashboxStatus() throws AsyncTaskException {
        try {

            CompletionLatch latch = createLatch();

            CashRegisterListTask task = new CashRegisterListTask(this, latch);
            new Thread(task).start();

            latch.await();

            if (task.error != null) {
                throw task.error;
            }

            return task.result;
        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", ex);
            throw new AsyncTaskException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", ex);
            throw new AsyncTaskException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", ex);
        }
    }

    /**
     * The counters are read from the task's counters field. Failures are logged and wrapped as
     * two-argument ParameterWriteException.
     */
    @Override
    public PaymentCounterEntry[] getPaymentFormCounters(ConfigSection posSettings) throws ParameterWriteException {
        try {

            CompletionLatch latch = createLatch();

            PaymentCounterTask task = new PaymentCounterTask(this, latch, posSettings);
            new Thread(task).start();

            latch.await();


            if (task.error != null) {
                throw task.error;
            }

            return task.counters;

        } catch (AsyncTaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu liczników form płatności", ex);
            throw new ParameterWriteException("Błąd odczytu liczników form płatności", ex);
        } catch (ExecutionFailure ex) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu liczników form płatności", ex);
            throw new ParameterWriteException("Błąd odczytu liczników form płatności", ex);
        }
    }

    /**
     * Delegates to the shared connection on every call. Nothing is cached and no thread is
     * started.
     */
    @Override
    public SettingsNode getPrimarySettings() {
        return connection.primarySettings();
    }

    /**
     * Delegates to the connection's secondary settings in the same way as getPrimarySettings.
     */
    @Override
    public SettingsNode getSecondarySettings() {
        return connection.secondarySettings();
    }

    /**
     * Delegates to the connection's tertiary settings in the same way as the two getters above.
     */
    @Override
    public SettingsNode getTertiarySettings() {
        return connection.tertiarySettings();
    }

    /**
     * Follows getLatestRecords, using LatestDocumentsTask. A task error is rethrown unchanged, and
     * a wait failure becomes AsyncTaskException.
     */
    @Override
    public RecordCursor getLatestDocuments() throws AsyncTaskException {
            
        CompletionLatch latch = createLatch();

        LatestDocumentsTask task = new LatestDocumentsTask(this, latch);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }

    /**
     * CashierDataTask receives the section and the date range after the latch. Its ClosingRecords
     * result is returned directly, with the AsyncTaskException handling used by the cursor
     * methods.
     */
    @Override
    public ClosingRecords getClosingRecords(ConfigSection section, ParsedDate startDate, ParsedDate endDate) throws AsyncTaskException {
        
        CompletionLatch latch = createLatch();

        CashierDataTask task = new CashierDataTask(this, latch, section,startDate,endDate);
        new Thread(task).start();

        try {
            latch.await();
        } catch (ExecutionFailure ex) {
            throw new AsyncTaskException("Błąd podczas odczytu danych", ex);
        }

        if (task.error != null) {
            throw task.error;
        }

        return task.result;

    }
    
}
