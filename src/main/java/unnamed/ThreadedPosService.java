/*
 * Adapts the point-of-sale service interface to a ConfigDatabase store by running most operations
 * on a freshly started Thread and blocking the caller until that task finishes. Each such method
 * creates a CompletionLatch from AppContext, hands a task this service, its inputs and the latch,
 * starts the thread and waits on the latch. It then rethrows any error the task stored, or reads
 * the task's result field. Failures are logged at SEVERE and wrapped in ParameterWriteException,
 * or ParameterReadException in one case; a few methods only log them or return null instead. Some
 * calls (counters, links, descriptions, removal, access and change checks) go straight to the
 * store on the caller's thread, and init must be called to register the store listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import pl.com.insoft.pcpos7.application.main.MainApplication;
import pl.com.insoft.pcpos7.application.main.MainConfig;
import pl.com.insoft.pos72db.Pos72ReceiptDescription;
import pl.com.insoft.pos72db.ReceiptLineDescription;

/**
 * Holds the store, executor and item collection that tasks reach through the service reference
 * they are given. The service takes no lock of its own: concurrent callers each get their own
 * thread and latch per call, and any coordination between them is left to the tasks and the store.
 */
class ThreadedPosService implements PosService {
    /**
     * Backing store used by the tasks and by the direct calls below. It is package-visible, so
     * same-package tasks that receive this service can use it. It is set once in the constructor.
     */
    ConfigDatabase store = null;
    /**
     * Executor handed to the ItemCollection. The per-operation tasks in this class are not
     * submitted to it; each runs on a new Thread object.
     */
    ExecutorService executor;
    /**
     * Payment-form items read by getPaymentForms. The constructor builds this collection, so it is
     * non-null once construction completes.
     */
    ItemCollection items = null;
    /**
     * Starts false and is written only through setRunning in this class.
     */
    private boolean running = false;

    /**
     * Stores its collaborators and builds the item collection at once, but does not register the
     * store listener. A caller must follow construction with init for store notifications to reach
     * this service.
     */
    public ThreadedPosService(ConfigDatabase store, ExecutorService executor) {
        this.store = store;
        this.executor = executor;
        items = new ItemCollection(AppContext.logger(), this.executor);
    }

    /**
     * Package-visible setter, so same-package code such as the tasks or the listener can change
     * the flag.
     */
    void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Must run after construction before this service hears from the store. Nothing here prevents
     * a second call from adding another ListenerTask.
     */
    public void init() {
        this.registerListener();
    }

    /**
     * Wraps this service in a ListenerTask so the listener can call back into it when the store
     * reports events.
     */
    private void registerListener() {
        this.store.addListener(new ListenerTask(this));
    }

    /**
     * Removes a payment form on a worker thread while the caller blocks on the latch. Both a
     * stored task error and a failed wait end as a ParameterWriteException built with an empty
     * second argument.
     */
    @Override
    public void deletePaymentForm(ConfigSection data) throws ParameterWriteException {
        try {
            // A fresh latch per call, so concurrent deletions never share completion state.
            CompletionLatch latch = AppContext.newLatch();
            DeletePaymentFormTask task = new DeletePaymentFormTask(this, data, latch);
            // A new thread per call rather than the executor field. The thread is never joined;
            // the latch alone signals that the task has finished.
            Thread thread = new Thread(task);
            thread.start();
            // The task's error and result are read only after this wait returns, so the task must
            // fill them in before it releases the latch.
            latch.await();
            // An exception thrown inside the worker cannot cross into this thread, so the task
            // keeps it in its error field and this thread rethrows it.
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            // Logged before wrapping, so the cause reaches the application log even if the caller
            // discards the thrown exception.
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas usuwania formy p\u0142atno\u015bci", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas usuwania formy p\u0142atno\u015bci", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas usuwania formy p\u0142atno\u015bci", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas usuwania formy p\u0142atno\u015bci", "", e);
        }
    }

    /**
     * Produces a document number for the given type, date, counter id and usage on a worker
     * thread. Errors are wrapped with the two-argument ParameterWriteException form, without the
     * empty middle argument used elsewhere.
     */
    @Override
    public String createDocumentNumber(DocumentType type, ParsedDate date, int counterId, int usage) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            CreateDocumentNumberTask task = new CreateDocumentNumberTask(this, type, date, counterId, usage, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // Reached only when the task reported no error. A new String is built from the task's
            // result, so the caller never holds the task's own object.
            return new String(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas utworzenia numeru dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d utworzenia numeru dokumentu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas utworzenia numeru dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d utworzenia numeru dokumentu", e);
        }
    }

    /**
     * Reads the counter straight from the store on the caller's thread, with no latch or worker.
     * Because it catches Throwable, runtime exceptions and Errors from the store also come back as
     * a ParameterWriteException.
     */
    @Override
    public int readDocumentCounter(DocumentType type, int counterId, ParsedDate date) throws ParameterWriteException {
        try {
            return this.store.readCounter(type, counterId, date);
        } catch (Throwable e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu warto\u015bci licznika dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d odczytu warto\u015bci licznika dokumentu", e);
        }
    }

    /**
     * Reads a payment form by key on a worker thread and converts the raw result with
     * DocumentFactory. This is the only method here that reports its failures as
     * ParameterReadException.
     */
    @Override
    public PaymentForm readPaymentForm(ConfigSection keyData) throws ParameterReadException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadPaymentFormTask task = new ReadPaymentFormTask(this, keyData, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // Conversion runs on the caller's thread once the task's raw result is available.
            return DocumentFactory.toPaymentForm(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas idczytu formy p\u0142atno\u015bci", e);
            throw new ParameterReadException("B\u0142\u0105d odczytu formy p\u0142atno\u015bci", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas idczytu formy p\u0142atno\u015bci", e);
            throw new ParameterReadException("B\u0142\u0105d odczytu formy p\u0142atno\u015bci", e);
        }
    }

    /**
     * Looks up a payment form by name directly in the store on the caller's thread and converts
     * it. Any failure, including one in the conversion, is logged and wrapped in a plain
     * Exception. The outer catch passes that Exception on unchanged, which the throws Exception
     * clause allows.
     */
    @Override
    public PaymentForm loadPaymentForm(String name) throws Exception {
        try {
            try {
                return DocumentFactory.toPaymentForm(this.store.findPaymentForm(name));
            } catch (Throwable e) {
                AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu formy p\u0142atno\u015bci", e);
                throw new Exception("B\u0142\u0105d odczytu formy p\u0142atno\u015bci", e);
            }
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Saves a payment document on a worker thread, then replaces the document's record with the
     * task's result so the caller sees what the save returned.
     */
    @Override
    public void savePaymentDocument(PaymentDocument document) throws ParameterWriteException {
        try {
            if (false) {
                throw (InvalidProductException) null;
            }
            // The latch is created before the record is prepared. It is only waited on after the
            // thread starts, so creating it first loses nothing.
            CompletionLatch latch = AppContext.newLatch();
            RecordValues record = RecordMerger.copy(document.toRecord());
            // The task receives the record returned by RecordMerger.copy, not the one from
            // toRecord directly.
            SavePaymentDocumentTask task = new SavePaymentDocumentTask(this, record, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // Runs only when the task left no error. An exception anywhere above skips this line
            // and leaves the document's record as it was.
            document.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        }
    }

    /**
     * Writes the link between two document keys straight through the store on the caller's thread.
     * Only AsyncTaskException is caught and wrapped; a runtime exception from the store propagates
     * unwrapped.
     */
    @Override
    public void saveDocumentLink(ConfigSection first, ConfigSection second, int kind) throws ParameterWriteException {
        try {
            this.store.saveDocumentLink(first, second, kind);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        }
    }

    /**
     * Activates receipt items from the old receipt, the new receipt and the recipe list on a
     * worker thread. There is no result: success is simply the absence of a task error.
     */
    @Override
    public void activateReceiptItems(ReceiptData oldReceipt, ReceiptData newReceipt, ArrayList<RecipeEntry> recipes) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ActivateReceiptItemsTask task = new ActivateReceiptItemsTask(this, oldReceipt, newReceipt, recipes, latch);
            Thread thread = new Thread(task);
            thread.start();
            // The caller stays blocked here for as long as the activation takes.
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas aktywowania paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas aktywowania paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas aktywowania paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas aktywowania paragonu", e);
        }
    }

    /**
     * Converts the document to a record on the caller's thread, saves it on a worker thread, then
     * writes the task's result back into the document. InvalidProductException is caught alongside
     * the async and wait failures and wrapped with the same message.
     */
    @Override
    public void saveDocument(Document document) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            // toRecord runs here on the caller's thread, before the worker starts. A failure in it
            // means no thread is created.
            SaveDocumentTask task = new SaveDocumentTask(this, document.toRecord(), latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // The write-back is skipped whenever an exception leaves the try block first, so a
            // failed save never alters the document.
            document.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        }
    }

    /**
     * Stores a document as cancelled. The mode, reason and flag go to the task unchanged, after
     * the record and latch in the constructor's argument order. On success the document's record
     * is replaced by the one the task saved.
     */
    @Override
    public void saveCancelledDocument(Document document, int mode, CancelReason reason, boolean flag) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveCancelledDocumentTask task = new SaveCancelledDocumentTask(this, document.toRecord(), latch, mode, reason, flag);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            document.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        }
    }

    /**
     * Updates a receipt's payment using the given config section on a worker thread. The payment
     * object is handed to the task as is, and no result is copied back here.
     */
    @Override
    public void updatePaymentForReceipt(PaymentForReceipt payment, ConfigSection config) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            UpdatePaymentTask task = new UpdatePaymentTask(this, payment, config, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas update'u p\u0142atno\u015bci dla paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas update'u p\u0142atno\u015bci dla paragonu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas update'u p\u0142atno\u015bci dla paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas update'u p\u0142atno\u015bci dla paragonu", "", e);
        }
    }

    /**
     * Returns the date of the last daily report for the given fiscal kind, read on a worker thread
     * through task.value(). Although it only reads, it reports failures as
     * ParameterWriteException, as most readers here do.
     */
    @Override
    public ParsedDate readLastDailyReportDate(int fiscalKind) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadLastDailyReportDateTask task = new ReadLastDailyReportDateTask(this, fiscalKind, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // value() is read only after the error check, so a failed task never yields a date.
            return task.value();
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu daty ostatniego raportu dobowego", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu daty ostatniego raportu dobowego", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu daty ostatniego raportu dobowego", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu daty ostatniego raportu dobowego", "", e);
        }
    }

    /**
     * Counts the payment-history entries for the receipt identified by keyData. The int comes from
     * task.value() after the wait and the error check.
     */
    @Override
    public int readReceiptPaymentHistoryCount(ConfigSection keyData) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadPaymentHistoryCountTask task = new ReadPaymentHistoryCountTask(this, keyData, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.value();
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu ilo\u015bci wpis\u00f3w w historii p\u0142atno\u015bci dla paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu ilo\u015bci wpis\u00f3w w historii p\u0142atno\u015bci dla paragonu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu ilo\u015bci wpis\u00f3w w historii p\u0142atno\u015bci dla paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu ilo\u015bci wpis\u00f3w w historii p\u0142atno\u015bci dla paragonu", "", e);
        }
    }

    /**
     * Reads when the receipt identified by keyData was created. The result follows the same
     * wait-then-check order, so a stored task error always takes precedence over any value the
     * task holds.
     */
    @Override
    public ParsedDate readReceiptCreationDate(ConfigSection keyData) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptCreationDateTask task = new ReadReceiptCreationDateTask(this, keyData, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.value();
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu daty utworzenia paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu daty utworzenia paragonu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu daty utworzenia paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu daty utworzenia paragonu", "", e);
        }
    }

    /**
     * Saves a cancelled document of type EXTERNAL_RELEASE and, optionally, a pay-in document in
     * the same task. When payIn is null, the task gets a null record and only the main document is
     * updated afterwards.
     */
    @Override
    public void saveCancelledDocumentWithPayIn(Document document, PayInDocument payIn) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            // Null is passed through rather than rejected, which is what makes the pay-in part
            // optional.
            ProductRecord payInRecord = payIn != null ? payIn.toRecord() : null;
            SaveCancelledDocumentWithTypeTask task = new SaveCancelledDocumentWithTypeTask(this, document.toRecord(), payInRecord, latch, DocumentType.EXTERNAL_RELEASE);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // The main document is updated first. A failure in the pay-in write-back below would
            // leave the main record already replaced.
            document.setRecord(task.result);
            if (payIn != null) {
                // The saved pay-in comes back nested in the main result under the ResultPayIn key,
                // so its write-back reads that sub-record instead of the whole result.
                payIn.setRecord(task.result.getRecord("ResultPayIn"));
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        }
    }

    /**
     * Same flow as the other typed cancelled saves, but with RECEIPT_EXTERNAL_RELEASE and no
     * pay-in record. The document's record is replaced by the task's result.
     */
    @Override
    public void saveCancelledDocumentExternal(Document document) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveCancelledDocumentWithTypeTask task = new SaveCancelledDocumentWithTypeTask(this, document.toRecord(), null, latch, DocumentType.RECEIPT_EXTERNAL_RELEASE);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            document.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        }
    }

    /**
     * Typed cancelled save for DOMESTIC_RELEASE with no pay-in record. Only the DocumentType
     * argument differs from the neighbouring methods.
     */
    @Override
    public void saveCancelledDocumentDomestic(Document document) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveCancelledDocumentWithTypeTask task = new SaveCancelledDocumentWithTypeTask(this, document.toRecord(), null, latch, DocumentType.DOMESTIC_RELEASE);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            document.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        }
    }

    /**
     * Typed cancelled save for DocumentType.PW. On success the document carries the record
     * returned by the task.
     */
    @Override
    public void saveCancelledDocumentPw(Document document) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveCancelledDocumentWithTypeTask task = new SaveCancelledDocumentWithTypeTask(this, document.toRecord(), null, latch, DocumentType.PW);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            document.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        }
    }

    /**
     * Typed cancelled save for WYDANIE_PREZENTU. It follows the same order: convert, start, wait,
     * check, write back.
     */
    @Override
    public void saveCancelledDocumentPresent(Document document) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveCancelledDocumentWithTypeTask task = new SaveCancelledDocumentWithTypeTask(this, document.toRecord(), null, latch, DocumentType.WYDANIE_PREZENTU);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            document.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        }
    }

    /**
     * Cancels the document identified by key on a worker thread. Unlike the typed saves it takes
     * only a key, so nothing is written back to the caller.
     */
    @Override
    public void cancelDocument(ConfigSection key) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            CancelDocumentTask task = new CancelDocumentTask(this, key, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        }
    }

    /**
     * Typed cancelled save for PRZYJECIE_ZUZYTYCH_OPAKOWAN. Failures carry the same log and
     * exception text as the other cancelled saves.
     */
    @Override
    public void saveCancelledDocumentScrap(Document document) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveCancelledDocumentWithTypeTask task = new SaveCancelledDocumentWithTypeTask(this, document.toRecord(), null, latch, DocumentType.PRZYJECIE_ZUZYTYCH_OPAKOWAN);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            document.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu anulowanego dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu anulowanego dokumentu", "", e);
        }
    }

    /**
     * Saves the form's data on a worker thread, then replaces it with the task's result through
     * setData, so the form reflects what the task returned.
     */
    @Override
    public void savePaymentForm(PaymentForm form) throws ParameterWriteException {
        try {
            if (false) {
                throw (InvalidProductException) null;
            }
            CompletionLatch latch = AppContext.newLatch();
            SavePaymentFormTask task = new SavePaymentFormTask(this, form.getData(), latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // Skipped on any failure, leaving the form's previous data in place.
            form.setData(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu formy p\u0142atno\u015bci", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu formy p\u0142atno\u015bci", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu formy p\u0142atno\u015bci", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu formy p\u0142atno\u015bci", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu formy p\u0142atno\u015bci", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu formy p\u0142atno\u015bci", "", e);
        }
    }

    /**
     * Answers from the store's access check for AccessRight.PAYMENT_FORM on the caller's thread.
     * It does not look at the item collection that getPaymentForms reads.
     */
    @Override
    public boolean hasPaymentForms() {
        return this.store.isAllowed(AccessRight.PAYMENT_FORM);
    }

    /**
     * Collects printing details for two caption sources and an optional external printer into one
     * RecordValues map. It may print the printer's data straight away, then saves the map against
     * the receipt keyData on a worker thread.
     */
    @Override
    public void savePrintedReceiptInfo(ConfigSection keyData, CaptionSource primary, CaptionSource secondary, ExtPrinter printer) throws ParameterWriteException {
        try {
            // A fresh map per call. The Primary and Secondary key prefixes keep both sources apart
            // in one record.
            RecordValues values = new RecordValues();
            // A missing source is stored as not applicable and not successful, with both numbers
            // zero. Each source therefore always contributes these four keys, whether or not it
            // was given.
            if (primary == null) {
                values.put("PrimaryApplicable", false);
                values.put("PrimaryReceiptNumber", 0);
                values.put("PrimaryReportNumber", 0);
                values.put("PrimarySuccessful", false);
            } else {
                values.put("PrimaryApplicable", primary.isApplicable());
                values.put("PrimaryReceiptNumber", primary.getReceiptNumber());
                values.put("PrimaryReportNumber", primary.getReportNumber());
                values.put("PrimarySuccessful", primary.isSuccessful());
                // The unique-number key is written only when getUniqueNumber returns a non-empty
                // string, so the saved record may lack it.
                if (!primary.getUniqueNumber().isEmpty()) {
                    values.put("PrimaryUniqueNumber", primary.getUniqueNumber());
                }
            }
            // The secondary source is handled key for key like the primary one.
            if (secondary == null) {
                values.put("SecondaryApplicable", false);
                values.put("SecondaryReceiptNumber", 0);
                values.put("SecondaryReportNumber", 0);
                values.put("SecondarySuccessful", false);
            } else {
                values.put("SecondaryApplicable", secondary.isApplicable());
                values.put("SecondaryReceiptNumber", secondary.getReceiptNumber());
                values.put("SecondaryReportNumber", secondary.getReportNumber());
                values.put("SecondarySuccessful", secondary.isSuccessful());
                if (!secondary.getUniqueNumber().isEmpty()) {
                    values.put("SecondaryUniqueNumber", secondary.getUniqueNumber());
                }
            }
            // With no printer, neither the printer number nor any printing is done, and the save
            // still goes ahead.
            if (printer != null) {
                values.put("ExtPrinterNumber", printer.getNumber());
                if (printer.getPrintData() != null) {
                    try {
                        // Printing runs synchronously on the caller's thread, before the save task
                        // starts. resolveIds is called twice for the same key, and elements 0 and
                        // 1 become the second and third print arguments, so it must return at
                        // least two ids.
                        PrinterManager.getInstance().getDriver().print(printer.getPrintData(),
                                IdResolver.getInstance().resolveIds(keyData)[0],
                                IdResolver.getInstance().resolveIds(keyData)[1]);
                    } catch (InvalidProductException invalidProductException) {
                        // A failure of this type while printing is only written to standard error;
                        // the receipt information is still saved below.
                        invalidProductException.printStackTrace();
                    }
                }
            }
            // The save task starts only after any printing above has finished or failed.
            CompletionLatch latch = AppContext.newLatch();
            SavePrintedReceiptInfoTask task = new SavePrintedReceiptInfoTask(this, keyData, values, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas uzupe\u0142niania informacji o wydrukowanym paragonie", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas uzupe\u0142nia informacji o wydrukowanym paragonie", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas uzupe\u0142niania informacji o wydrukowanym paragonie", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas uzupe\u0142nia informacji o wydrukowanym paragonie", e);
        }
    }

    /**
     * Reads the system receipt number on a worker thread and returns the task's int result. The
     * wrapping exception reuses the cause's own message rather than a fixed text.
     */
    @Override
    public int readSystemReceiptNumber() throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadSystemReceiptNumberTask task = new ReadSystemReceiptNumberTask(this, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu numeru systemowego paragonu", e);
            throw new ParameterWriteException(e.getMessage(), e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu numeru systemowego paragonu", e);
            throw new ParameterWriteException(e.getMessage(), e);
        }
    }

    /**
     * Builds the array in two passes over the item collection on the caller's thread. The first
     * pass counts entries whose isActive is false; the second fills exactly that many slots. For
     * example, five items with indexes 1 and 3 inactive give count 2, and forms[0] and forms[1]
     * are built from items 1 and 3, in index order.
     */
    @Override
    public PaymentForm[] getPaymentForms() {
        int count = 0;
        int j = 0;
        for (int i = 0; i < this.items.size(); ++i) {
            if (!this.items.isActive(i)) {
                ++count;
            }
        }
        // An empty collection, or one with every item active, yields a zero-length array rather
        // than null.
        PaymentForm[] forms = new PaymentForm[count];
        // This pass must apply the same test as the counting pass, or j would run past the array
        // or leave slots empty.
        for (int i = 0; i < this.items.size(); ++i) {
            if (!this.items.isActive(i)) {
                // j advances only for the items that are built, so the output stays packed with no
                // null gaps.
                forms[j++] = this.items.get(i).build(true);
            }
        }
        return forms;
    }

    /**
     * Persists the given record on a worker thread and returns whatever the task holds in its
     * record field afterwards, not the argument itself.
     */
    @Override
    public ProductRecord persistDocument(ProductRecord record) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            PersistDocumentTask task = new PersistDocumentTask(this, record, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.record;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        }
    }

    /**
     * Asks a worker task to create a new document record and returns it from task.record. The task
     * gets no input besides this service and the latch.
     */
    @Override
    public ProductRecord createDocument() throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            // The task is constructed with only the service and the latch, so everything it needs
            // must be reachable through this service.
            CreateDocumentTask task = new CreateDocumentTask(this, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.record;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        }
    }

    /**
     * Stores the given record on a worker thread. Nothing is returned or written back, so the
     * caller keeps its record as passed.
     */
    @Override
    public void storeDocument(ProductRecord from) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            StoreDocumentTask task = new StoreDocumentTask(this, from, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        }
    }

    /**
     * Records that the cash drawer was opened. Failures are logged at SEVERE and swallowed, so
     * callers cannot tell whether the record was written.
     */
    @Override
    public void logDrawerOpened() {
        try {
            CompletionLatch latch = AppContext.newLatch();
            LogDrawerOpenedTask task = new LogDrawerOpenedTask(this, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu informacji o otwarciu szuflady", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu informacji o otwarciu szuflady", e);
        }
    }

    /**
     * Passes statement.value() to the task rather than the statement itself. The value is
     * therefore taken on the caller's thread before the worker starts.
     */
    @Override
    public void persistStatement(Statement statement) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            PersistStatementTask task = new PersistStatementTask(this, statement.value(), latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        }
    }

    /**
     * Loads a document record through a worker task and returns task.record. Failures share the
     * message text used by persistDocument, createDocument and storeDocument.
     */
    @Override
    public ProductRecord loadCurrentDocument() throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            LoadCurrentDocumentTask task = new LoadCurrentDocumentTask(this, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.record;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        }
    }

    /**
     * Freezes the given bill record on a worker thread and returns the FrozenBill the task
     * produced, read through value().
     */
    @Override
    public FrozenBill freezeBill(ProductRecord bill) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            FreezeBillTask task = new FreezeBillTask(this, bill, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.value();
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zamra\u017cania rachunku w bazie danych", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zamra\u017cania rachunku w bazie danych", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zamra\u017cania rachunku w bazie danych", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zamra\u017cania rachunku w bazie danych", "", e);
        }
    }

    /**
     * mark chooses between two paths. When true, UnfreezeBillTask runs on a worker thread and is
     * waited for; when false, store.remove is called on the caller's thread with no latch. Both
     * paths share one message and one set of catch clauses.
     */
    @Override
    public void unfreezeBill(ConfigSection key, boolean mark) throws ParameterWriteException {
        try {
            if (mark) {
                CompletionLatch latch = AppContext.newLatch();
                UnfreezeBillTask task = new UnfreezeBillTask(this, key, latch);
                Thread thread = new Thread(task);
                thread.start();
                latch.await();
                if (task.error != null) {
                    throw task.error;
                }
            } else {
                // Direct removal with no worker. An exception here is wrapped only if it is one of
                // the two caught types; a runtime exception propagates unchanged.
                this.store.remove(key);
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas dezaktywowania/usuwania zamro\u017conego rachunku w bazie danych", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas dezaktywowania/usuwania zamro\u017conego rachunku w bazie danych", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas dezaktywowania/usuwania zamro\u017conego rachunku w bazie danych", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas dezaktywowania/usuwania zamro\u017conego rachunku w bazie danych", "", e);
        }
    }

    /**
     * Runs FreezeBillAndReturnTask with the key and the negative flag and returns the record from
     * task.value(). This task's constructor takes the latch before the key, unlike most tasks
     * here.
     */
    @Override
    public ProductRecord freezeBillAndReturn(ConfigSection key, boolean negative) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            FreezeBillAndReturnTask task = new FreezeBillAndReturnTask(this, latch, key, negative);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.value();
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zamra\u017cania rachunku w bazie danych", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zamra\u017cania rachunku w bazie danych", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zamra\u017cania rachunku w bazie danych", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zamra\u017cania rachunku w bazie danych", "", e);
        }
    }

    /**
     * Updates one item of a frozen bill from dataValues on a worker thread. Nothing is returned.
     */
    @Override
    public void updateFrozenBillItem(ProductRecord dataValues) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            UpdateFrozenBillItemTask task = new UpdateFrozenBillItemTask(this, dataValues, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas aktualizacji pozycji zamro\u017conego rachunku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas aktualizacji pozycji zamro\u017conego rachunku", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas aktualizacji pozycji zamro\u017conego rachunku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas aktualizacji pozycji zamro\u017conego rachunku", "", e);
        }
    }

    /**
     * Overload that creates a document from an existing record. The new record comes from
     * task.value(), rather than the task.record field read by the no-argument version.
     */
    @Override
    public ProductRecord createDocument(ProductRecord record) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            CreateDocumentFromRecordTask task = new CreateDocumentFromRecordTask(this, record, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.value();
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        }
    }

    /**
     * Reads a boolean through ReadDocumentFlagTask, which takes no key, and returns task.value()
     * after the error check.
     */
    @Override
    public boolean readDocumentFlag() throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadDocumentFlagTask task = new ReadDocumentFlagTask(this, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.value();
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu dokumentu", "", e);
        }
    }

    /**
     * Reads shop information through ReadShopInfoTask with the flag false and converts it with
     * RecordConverter. The method declares no checked exceptions, so the inner
     * ParameterWriteException leaves through rethrow, and callers can still receive it at run
     * time.
     */
    @Override
    public InfoRecord readShopInfo() {
        // The inner try does the usual logging and wrapping. The outer try exists only to pass the
        // wrapped exception through rethrow.
        try {
            try {
                CompletionLatch latch = AppContext.newLatch();
                // The same task readCompanyInfo uses; false here versus true there is the only
                // difference between them.
                ReadShopInfoTask task = new ReadShopInfoTask(this, latch, false);
                Thread thread = new Thread(task);
                thread.start();
                latch.await();
                if (task.error != null) {
                    throw task.error;
                }
                // Conversion to InfoRecord happens on the caller's thread after the wait.
                return RecordConverter.convert(task.value());
            } catch (AsyncTaskException e) {
                AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o sklepie", e);
                throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o sklepie", "", e);
            } catch (ExecutionFailure e) {
                AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o sklepie", e);
                throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o sklepie", "", e);
            }
        } catch (Throwable t) {
            // the checked exception leaves this undeclared method unchanged
            throw rethrow(t);
        }
    }

    /**
     * Reads one string of shop information, addressed by the two indexes. Both go to the task
     * unchecked.
     */
    @Override
    public String readShopInfoString(int idx1, int idx2) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadShopInfoStringTask task = new ReadShopInfoStringTask(this, latch, idx1, idx2);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.value();
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o sklepie", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o sklepie", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o sklepie", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o sklepie", "", e);
        }
    }

    /**
     * Same task and conversion as readShopInfo, but with the flag true and with
     * ParameterWriteException declared normally instead of passed through rethrow.
     */
    @Override
    public InfoRecord readCompanyInfo() throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadShopInfoTask task = new ReadShopInfoTask(this, latch, true);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return RecordConverter.convert(task.value());
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o firmie", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o firmie", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o firmie", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o firmie", "", e);
        }
    }

    /**
     * Saves the InfoRecord on a worker thread. No result is copied back into info.
     */
    @Override
    public void saveCompanyInfo(InfoRecord info) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveCompanyInfoTask task = new SaveCompanyInfoTask(this, info, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu dokumentu", "", e);
        }
    }

    /**
     * Lists documents of type RECEIPT between start and end, filtered by filterConfig, through
     * ReadReceiptListTask. The cursor comes back as task.result.
     */
    @Override
    public RecordCursor readReceiptList(ParsedDate start, ParsedDate end, ConfigSection filterConfig) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptListTask task = new ReadReceiptListTask(this, DocumentType.RECEIPT, start, end, latch, filterConfig);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy paragon\u00f3w", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy paragon\u00f3w z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy paragon\u00f3w", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy paragon\u00f3w z bazy", e);
        }
    }

    /**
     * Same list task as readReceiptList but for RECEIPT_DELIVERY, and it shares that method's
     * messages.
     */
    @Override
    public RecordCursor readReceiptDeliveryList(ParsedDate start, ParsedDate end, ConfigSection filterConfig) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptListTask task = new ReadReceiptListTask(this, DocumentType.RECEIPT_DELIVERY, start, end, latch, filterConfig);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy paragon\u00f3w", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy paragon\u00f3w z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy paragon\u00f3w", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy paragon\u00f3w z bazy", e);
        }
    }

    /**
     * Reads a receipt by key, passing keepConnection through to the task, then converts the raw
     * result with DocumentFactory.toReceipt on the caller's thread. Invalid-product,
     * invalid-receipt and format failures are wrapped together with the async and wait failures.
     */
    @Override
    public Receipt readReceipt(ConfigSection key, boolean keepConnection) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptTask task = new ReadReceiptTask(this, key, latch, keepConnection);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // The conversion runs after the wait, outside the worker.
            return DocumentFactory.toReceipt(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (InvalidReceiptException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (FormatException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        }
    }

    /**
     * Reads the last document for the given store-out and POS-out ids and returns the task's
     * config section. Catching Exception wraps every checked and runtime exception, a broader net
     * than most methods here use. The logged text differs from the thrown one.
     */
    @Override
    public ConfigSection readLastDocument(int storeout, int posOut) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadLastDocumentTask task = new ReadLastDocumentTask(this, storeout, posOut, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.config;
        } catch (Exception e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu ostatniego dokumentu", e);
        }
    }

    /**
     * Looks up a receipt by store and POS ids instead of a key, with the same conversion and catch
     * set as readReceipt.
     */
    @Override
    public Receipt readReceiptByIds(int storeId, int posId) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptByIdsTask task = new ReadReceiptByIdsTask(this, storeId, posId, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return DocumentFactory.toReceipt(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (InvalidReceiptException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (FormatException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        }
    }

    /**
     * Returns the raw record for a document type straight from task.record, without conversion.
     */
    @Override
    public ProductRecord readReceiptByType(DocumentType ruchId) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptByTypeTask task = new ReadReceiptByTypeTask(this, ruchId, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.record;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        }
    }

    /**
     * Sets the printed state for a document type and its tags on a worker thread. The tags array
     * is passed to the task as is.
     */
    @Override
    public void markReceiptPrinted(DocumentType type, boolean receiptPrinted, String[] tags) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            MarkReceiptPrintedTask task = new MarkReceiptPrintedTask(this, type, receiptPrinted, tags, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        }
    }

    /**
     * Saves a return receipt on a worker thread and writes the resulting record back into the
     * receipt.
     */
    @Override
    public void saveReturn(ReturnReceipt receipt) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveReturnTask task = new SaveReturnTask(this, receipt, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // The write-back happens only after a clean run; any caught failure leaves the receipt
            // untouched.
            receipt.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
        }
    }

    /**
     * Delegates straight to store.hasChanges on the caller's thread.
     */
    @Override
    public boolean hasChangedRecords() {
        return this.store.hasChanges();
    }

    /**
     * Reuses ReadReceiptListTask for DocumentType.PAY_IN with a null filter.
     */
    @Override
    public RecordCursor readInvoiceList(ParsedDate start, ParsedDate end) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptListTask task = new ReadReceiptListTask(this, DocumentType.PAY_IN, start, end, latch, null);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy faktur", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy faktur z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy faktur", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy faktur z bazy", e);
        }
    }

    /**
     * Lists PAY_IN documents in the date range through a separate task type,
     * ReadInvoiceListAltTask, which takes no filter.
     */
    @Override
    public RecordCursor readInvoiceListAlt(ParsedDate start, ParsedDate end) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadInvoiceListAltTask task = new ReadInvoiceListAltTask(this, DocumentType.PAY_IN, start, end, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy faktur", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy faktur z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy faktur", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy faktur z bazy", e);
        }
    }

    /**
     * Lists receipts that match a reference receipt number and status, and returns the cursor in
     * task.result.
     */
    @Override
    public RecordCursor readReceiptListByKey(String refReceiptNumber, ReceiptStatus status) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptListByKeyTask task = new ReadReceiptListByKeyTask(this, refReceiptNumber, status, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy paragon\u00f3w", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy paragon\u00f3w z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy paragon\u00f3w", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy paragon\u00f3w z bazy", e);
        }
    }

    /**
     * Date-range list of RECEIPT_REFUND documents, with no filter.
     */
    @Override
    public RecordCursor readRefundList(ParsedDate start, ParsedDate end) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptListTask task = new ReadReceiptListTask(this, DocumentType.RECEIPT_REFUND, start, end, latch, null);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy zwrot\u00f3w", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy zwrot\u00f3w z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy zwrot\u00f3w", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy zwrot\u00f3w z bazy", e);
        }
    }

    /**
     * Date-range list of RECEIPT_REFUND_INVOICE documents, with no filter.
     */
    @Override
    public RecordCursor readRefundInvoiceList(ParsedDate start, ParsedDate end) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptListTask task = new ReadReceiptListTask(this, DocumentType.RECEIPT_REFUND_INVOICE, start, end, latch, null);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy faktur do zwrot\u00f3w", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy  listy faktur do zwrot\u00f3w z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy  listy faktur do zwrot\u00f3w", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy  listy faktur do zwrot\u00f3w z bazy", e);
        }
    }

    /**
     * Reads a return receipt by key and converts it with DocumentFactory.toReturnReceipt.
     * readRefundDocument also calls it to load a refund's base receipt.
     */
    @Override
    public ReturnReceipt readReturn(ConfigSection key) throws ParameterWriteException {
        try {
            if (false) {
                throw (InvalidProductException) null;
            }
            if (false) {
                throw (InvalidReceiptException) null;
            }
            CompletionLatch latch = AppContext.newLatch();
            ReadReturnTask task = new ReadReturnTask(this, key, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return DocumentFactory.toReturnReceipt(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu zwrotu do paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu zwrotu do paragonu", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu zwrotu do paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu zwrotu do paragonu", e);
        } catch (InvalidReceiptException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu zwrotu do paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu zwrotu do paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu zwrotu do paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu zwrotu do paragonu", e);
        }
    }

    /**
     * Returns invoice information for the key as the raw record in task.record. readRefundDocument
     * calls it when a return refers to an invoice.
     */
    @Override
    public ProductRecord readInvoiceInfo(ConfigSection key) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadInvoiceInfoTask task = new ReadInvoiceInfoTask(this, key, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.record;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o fakturze", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o fakturze z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o fakturze", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o fakturze z bazy", e);
        }
    }

    /**
     * Calls the store directly on the caller's thread. Only AsyncTaskException is caught, and it
     * gets the same message text as readInvoiceInfo.
     */
    @Override
    public List<Pos72ReceiptDescription> readReceiptDescriptions(int id, String filter) throws ParameterWriteException {
        try {
            return this.store.readReceiptDescriptions(id, filter);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o fakturze", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o fakturze z bazy", e);
        }
    }

    /**
     * Reads the description of a single receipt, identified by store, POS and receipt ids, through
     * a worker task.
     */
    @Override
    public Pos72ReceiptDescription readReceiptDescription(int storeId, int posId, int receiptId) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptDescriptionTask task = new ReadReceiptDescriptionTask(this, storeId, posId, receiptId, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o fakturze", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o fakturze z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o fakturze", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o fakturze z bazy", e);
        }
    }

    /**
     * Narrows readReceiptDescription to one line and sub-line of the receipt; all five ids go to
     * the task.
     */
    @Override
    public ReceiptLineDescription readReceiptLineDescription(int storeId, int posId, int receiptId, int lineId, int subLineId) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadReceiptLineDescriptionTask task = new ReadReceiptLineDescriptionTask(this, storeId, posId, receiptId, lineId, subLineId, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o fakturze", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o fakturze z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu informacji o fakturze", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu informacji o fakturze z bazy", e);
        }
    }

    /**
     * Saves recipes for a receipt line under the given document type and returns the list the task
     * produced. The two catch clauses log and throw different message texts.
     */
    @Override
    public ArrayList<RecipeEntry> saveRecipes(ReceiptLine line, DocumentType type) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveRecipesTask task = new SaveRecipesTask(this, line, type, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu receptury wystawionej do pozycji paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu Receptury", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
        }
    }

    /**
     * Saves a refund document on a worker thread and sets its record from the task's result.
     */
    @Override
    public void saveRefundDocument(RefundDocument refund) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveRefundDocumentTask task = new SaveRefundDocumentTask(this, refund, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            refund.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu zwrotu paragonu", e);
        }
    }

    /**
     * Builds a RefundDocument in steps. The task reads the refund record; readReturn loads the
     * return for the first BaseReceipt entry's DocId; readInvoiceInfo loads invoice details when
     * the return's source has a non-empty invoice key. The steps run one after another, each
     * blocking the caller while its own worker runs.
     */
    @Override
    public RefundDocument readRefundDocument(ConfigSection key) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadRefundDocumentTask task = new ReadRefundDocumentTask(this, key, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // Only element 0 of the BaseReceipt list is used. An empty or missing list throws here
            // and is wrapped by the Throwable catch below.
            ReturnReceipt returnReceipt = readReturn(((RecordValues) task.result.getList("BaseReceipt").get(0)).getSection("DocId"));
            ConfigSection invoiceKey = returnReceipt.getSource().getInvoiceKey();
            InvoiceInfo invoice = null;
            // A null or empty invoice key leaves invoice null and skips the second read.
            if (invoiceKey != null && !invoiceKey.isEmpty()) {
                ProductRecord invoiceRecord = readInvoiceInfo(invoiceKey);
                // The invoice number and date formats come from MainConfig.
                invoice = new InvoiceInfo(invoiceRecord, false, MainConfig.getInvoiceNumberFormat(),
                        MainConfig.getInvoiceDateFormat());
            }
            return DocumentFactory.toRefundDocument(key, task.result, returnReceipt, invoice);
        } catch (Throwable e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu zwrotu do paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu zwrotu do paragonu", e);
        }
    }

    /**
     * Increments the counter by step directly in the store on the caller's thread. Like
     * readDocumentCounter, it wraps any Throwable.
     */
    @Override
    public void incrementDocumentCounter(DocumentType type, int counterId, ParsedDate date, int step) throws ParameterWriteException {
        try {
            this.store.incrementCounter(type, counterId, date, step);
        } catch (Throwable e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu i inkrementacji warto\u015bci licznika dokumentu", e);
            throw new ParameterWriteException("B\u0142\u0105d odczytu i inkrementacji warto\u015bci licznika dokumentu", e);
        }
    }

    /**
     * The path depends on the application settings. In online mode only status and statusKey are
     * used, and key and target are ignored. Otherwise statusKey is ignored and key, status and
     * target go to activateReceiptWithKey.
     */
    @Override
    public ReceiptStatus activateReceipt(ConfigSection key, ReceiptStatus status, ConfigSection target, ConfigSection statusKey) throws ParameterWriteException {
        if (MainApplication.getInstance().getSettings().isOnlineMode()) {
            return activateReceiptStatus(status, statusKey);
        }
        return activateReceiptWithKey(key, status, target);
    }

    /**
     * Public entry point for status-only activation; it returns the ReceiptStatus the task
     * reports.
     */
    @Override
    public ReceiptStatus activateReceiptStatus(ReceiptStatus status, ConfigSection key) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ActivateReceiptStatusTask task = new ActivateReceiptStatusTask(this, status, key, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas aktywowania paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas aktywowania paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas aktywowania paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas aktywowania paragonu", e);
        }
    }

    /**
     * Offline branch of activateReceipt. It is private, so activateReceipt is its only caller.
     */
    private ReceiptStatus activateReceiptWithKey(ConfigSection key, ReceiptStatus status, ConfigSection target) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ActivateReceiptWithKeyTask task = new ActivateReceiptWithKeyTask(this, key, status, target, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas aktywowania paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas aktywowania paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas aktywowania paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas aktywowania paragonu", e);
        }
    }

    /**
     * Activates a receipt from a full record, together with key and target, and returns the status
     * the task produced.
     */
    @Override
    public ReceiptStatus activateReceiptRecord(ConfigSection key, ProductRecord record, ConfigSection target) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ActivateReceiptRecordTask task = new ActivateReceiptRecordTask(this, key, record, target, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas aktywowania paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas aktywowania paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas aktywowania paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas aktywowania paragonu", e);
        }
    }

    /**
     * Stores the order number against the document key on a worker thread.
     */
    @Override
    public void saveKitchenOrderNumber(ConfigSection key, String orderNumber) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveKitchenOrderNumberTask task = new SaveKitchenOrderNumberTask(this, key, orderNumber, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu nr zam\u00f3wienia kuchennego", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu nr zam\u00f3wienia kuchennego", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu nr zam\u00f3wienia kuchennego", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu nr zam\u00f3wienia kuchennego", "", e);
        }
    }

    /**
     * Saves the document through the typed cancelled-save task with NOTA_OBCIAZENIOWA and writes
     * the result back, but uses its own messages.
     */
    @Override
    public void saveDebitNote(Document document) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            SaveCancelledDocumentWithTypeTask task = new SaveCancelledDocumentWithTypeTask(this, document.toRecord(), null, latch, DocumentType.NOTA_OBCIAZENIOWA);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            document.setRecord(task.result);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu noty obci\u0105\u017ceniowej", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu noty obci\u0105\u017ceniowej", "", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu noty obci\u0105\u017ceniowej", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu noty obci\u0105\u017ceniowej", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu noty obci\u0105\u017ceniowej", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu noty obci\u0105\u017ceniowej", "", e);
        }
    }

    /**
     * Marks the document identified by key as updated; there is no result.
     */
    @Override
    public void markDocumentUpdated(ConfigSection key) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            MarkDocumentUpdatedTask task = new MarkDocumentUpdatedTask(this, key, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas ustawiania statusu aktualizowanego dokuemntu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas ustawiania statusu aktualizowanego dokuemntu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas ustawiania statusu aktualizowanego dokuemntu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas ustawiania statusu aktualizowanego dokuemntu", e);
        }
    }

    /**
     * Lists fuel transactions in the date range through a dedicated task and returns its cursor.
     */
    @Override
    public RecordCursor readFuelTransactionList(ParsedDate start, ParsedDate end) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadFuelTransactionListTask task = new ReadFuelTransactionListTask(this, start, end, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy transakcji paliwowych", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy transakcji paliwowych z bazy", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu listy transakcji paliwowych", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu listy transakcji paliwowych z bazy", e);
        }
    }

    /**
     * General document listing with indexes, a date range, filter, key, optional maxCount and
     * sorter. On DataException or ExecutionFailure it returns null without logging, so a null
     * result is the caller's only sign of failure.
     */
    @Override
    public RecordCursor readDocumentList(int[] idx, ParsedDate start, ParsedDate end,
            DocumentFilter filter, ConfigSection key, Integer maxCount, DocumentSorter sorter) {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadDocumentListTask task = new ReadDocumentListTask(this, idx, start, end, latch, filter, key, maxCount, sorter);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DataException | ExecutionFailure e) {
            // The method declares no checked exceptions, so failure is reported through the return
            // value instead.
            return null;
        }
    }

    /**
     * Reads the bill items linked to uniqSalesmanId into a cursor.
     */
    @Override
    public RecordCursor readBillItemsLinked(String uniqSalesmanId) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadLinkedBillItemsTask task = new ReadLinkedBillItemsTask(this, uniqSalesmanId, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu powi\u0105zanych pozycji rachunku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu powi\u0105zanych pozycji rachunku", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu powi\u0105zanych pozycji rachunku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu powi\u0105zanych pozycji rachunku", e);
        }
    }

    /**
     * Reads a single bill item by store, POS and item id and returns the raw record.
     */
    @Override
    public ProductRecord readBillItem(int storeId, int posId, int itemId) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadBillItemTask task = new ReadBillItemTask(this, storeId, posId, itemId, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.record;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu pozycji rachunku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu pozycji rachunku", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu pozycji rachunku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu pozycji rachunku", e);
        }
    }

    /**
     * Reads a bill item for keyData and a date. The boolean kind is passed to the task unchanged.
     */
    @Override
    public ProductRecord readBillItemDate(ConfigSection keyData, ParsedDate date, boolean kind) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadBillItemDateTask task = new ReadBillItemDateTask(this, keyData, date, kind, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.record;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu pozycji rachunku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu pozycji rachunku", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu pozycji rachunku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu pozycji rachunku", e);
        }
    }

    /**
     * Returns the task's date field once the task finishes without error.
     */
    @Override
    public ParsedDate readLastFiscalReportDate() throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadLastFiscalReportDateTask task = new ReadLastFiscalReportDateTask(this, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.date;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu daty ostatnio zapisanego raportu fiskalnego", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu daty ostatnio zapisanego raportu fiskalnego", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu daty ostatnio zapisanego raportu fiskalnego", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu daty ostatnio zapisanego raportu fiskalnego", "", e);
        }
    }

    /**
     * Computes fiscal report items for the date on a worker thread and returns the task's items
     * list.
     */
    @Override
    public ArrayList<FiscalReportItem> calculateFiscalReport(ParsedDate date) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            CalculateFiscalReportTask task = new CalculateFiscalReportTask(this, latch, date);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.items;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas obliczania raportu fiskalnego z lokalnej bazy danych", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas obliczania raportu fiskalnego z lokalnej bazy danych", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas obliczania raportu fiskalnego z lokalnej bazy danych", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas obliczania raportu fiskalnego z lokalnej bazy danych", "", e);
        }
    }

    /**
     * Runs the discount removal and waits for it. Failures are logged and swallowed, so the method
     * returns normally whether or not anything changed.
     */
    @Override
    public void removeAllDiscounts() {
        try {
            CompletionLatch latch = AppContext.newLatch();
            RemoveAllDiscountsTask task = new RemoveAllDiscountsTask(this, latch);
            // The only worker created with a name, which makes it recognisable among the threads.
            Thread thread = new Thread(task, "RemoveAllDiscountRemove");
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas dezaktywacji regu\u0142 rabatowych", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas dezaktywacji regu\u0142 rabatowych", e);
        }
    }

    /**
     * Reads a pay-in document by key and converts task.record with
     * DocumentFactory.toPayInDocument. A ReceiptException is wrapped without being logged, unlike
     * the other caught types.
     */
    @Override
    public PayInDocument readPayInDocument(ConfigSection keyData) throws ParameterWriteException {
        try {
            if (false) {
                throw (InvalidProductException) null;
            }
            if (false) {
                throw (InvalidReceiptException) null;
            }
            if (false) {
                throw (FormatException) null;
            }
            if (false) {
                throw (ReceiptException) null;
            }
            CompletionLatch latch = AppContext.newLatch();
            ReadPayInDocumentTask task = new ReadPayInDocumentTask(this, keyData, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // The conversion runs on the caller's thread.
            return DocumentFactory.toPayInDocument(task.record);
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (InvalidProductException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (InvalidReceiptException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (FormatException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        } catch (ReceiptException e) {
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu paragonu", e);
        }
    }

    /**
     * Reads a cash movement of the given type, resolves its operator from the OperatorId section,
     * and maps both into a CashMovement. Any Exception, including one from the lookup or the
     * mapping, is logged and wrapped.
     */
    @Override
    public CashMovement readPayInOut(DocumentType type, ConfigSection key) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadPayInOutTask task = new ReadPayInOutTask(this, key, type, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            // The operator lookup uses the application's operator list on the caller's thread,
            // after the wait.
            Operator operator = MainApplication.getInstance().getOperators().find(task.values.getSection("OperatorId"));
            return CashMovementMapper.map(type, task.values, operator);
        } catch (Exception e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu wp\u0142aty/wyp\u0142aty", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu wp\u0142aty/wyp\u0142aty", e);
        }
    }

    /**
     * Like readPayInOut, but it builds a detail object through CashMovementFactory and attaches
     * the operator with setOperator before returning it.
     */
    @Override
    public CashMovementEntry readPayInOutEntry(ConfigSection key) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadPayInOutEntryTask task = new ReadPayInOutEntryTask(this, key, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            Operator operator = MainApplication.getInstance().getOperators().find(task.values.getSection("OperatorId"));
            CashMovementDetail result = CashMovementFactory.create(task.values);
            result.setOperator(operator);
            return result;
        } catch (Exception e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu wp\u0142aty/wyp\u0142aty", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu wp\u0142aty/wyp\u0142aty", e);
        }
    }

    /**
     * Returns the last update time for the keyed receipt from task.value().
     */
    @Override
    public ParsedDate readLastUpdateTime(ConfigSection key) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadLastUpdateTimeTask task = new ReadLastUpdateTimeTask(this, key, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.value();
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu czasu ostatniej aktualizacji paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu ostatniej aktualizacji paragonu", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu ostatniej aktualizacji paragonu", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu ostatniej aktualizacji paragonu", "", e);
        }
    }

    /**
     * Sets an order document's status to the given int. The two catch clauses use the two-argument
     * and the three-argument ParameterWriteException forms respectively.
     */
    @Override
    public void changeOrderStatus(ConfigSection key, int status) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ChangeOrderStatusTask task = new ChangeOrderStatusTask(this, key, status, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zmiany statusu dokumentu zam\u00f3wienia", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zmiany statusu dokumentu zam\u00f3wienia", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zmiany statusu dokumentu zam\u00f3wienia", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas zmiany statusu dokumentu zam\u00f3wienia", "", e);
        }
    }

    /**
     * Clears the edit flag for the keyed document on a worker thread.
     */
    @Override
    public void clearEditFlag(ConfigSection key) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ClearEditFlagTask task = new ClearEditFlagTask(this, key, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas kasowania flagi edycji w Bonowniku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas kasowania flagi edycji w Bonowniku", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas kasowania flagi edycji w Bonowniku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas kasowania flagi edycji w Bonowniku", "", e);
        }
    }

    /**
     * Reads the flag for the key through ReadEditFlagTask and returns task.value().
     */
    @Override
    public boolean readEditFlag(ConfigSection key) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadEditFlagTask task = new ReadEditFlagTask(this, key, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.value();
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu flagi edycji w Bonowniku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu flagi edycji w Bonowniku", "", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu flagi edycji w Bonowniku", e);
            throw new ParameterWriteException("B\u0142\u0105d podczas odczytu flagi edycji w Bonowniku", "", e);
        }
    }

    /**
     * Variant of readDocumentList without key and maxCount. On DataException or ExecutionFailure
     * it logs a localized message from the Messages bundle and returns null.
     */
    @Override
    public RecordCursor readDocumentListAll(int[] idx, ParsedDate start, ParsedDate end, DocumentFilter filter, DocumentSorter sorter) {
        try {
            CompletionLatch latch = AppContext.newLatch();
            ReadDocumentListAllTask task = new ReadDocumentListAllTask(this, idx, start, end, latch, filter, sorter);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DataException | ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, Messages.bundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), e);
            return null;
        }
    }

    /**
     * Asks the task whether documents exist for zNumber and key relative to the given date, and
     * returns its exists flag.
     */
    @Override
    public boolean checkDocumentsBeforeDate(int zNumber, ConfigSection key, ParsedDate files) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.newLatch();
            CheckDocumentsBeforeDateTask task = new CheckDocumentsBeforeDateTask(this, zNumber, key, files, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.exists;
        } catch (AsyncTaskException e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142ad podczas sprawdzania istnienia dokument\u00f3w z przed daty", e);
            throw new ParameterWriteException("B\u0142ad podczas sprawdzania istnienia dokument\u00f3w z przed daty", e);
        } catch (ExecutionFailure e) {
            AppContext.logger().log(Level.SEVERE, "B\u0142ad podczas sprawdzania istnienia dokument\u00f3w z przed daty", e);
            throw new ParameterWriteException("B\u0142ad podczas sprawdzania istnienia dokument\u00f3w z przed daty", e);
        }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is unchecked and erased, so no
     * checked-exception rule applies at run time. The RuntimeException return type lets callers
     * write throw rethrow(t), which tells the compiler that path ends; the method itself never
     * returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
