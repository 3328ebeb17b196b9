package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import pl.com.insoft.minimarket.application.ViewOptions;
import pl.com.insoft.pos72db.CardInfo;
import pl.com.insoft.pos72db.IdParser;
import pl.com.insoft.pos72db.LockEntry;
import pl.com.insoft.pos72db.ParameterName;

/**
 * catalog, mainStore and handler are used throughout but are not declared in this class;
 * getCategoryStore, getCustomerStore, getBarcodeFormatStore and getCardFormatStore are reached the
 * same way, and getConfig shows the category store coming from the base class.
 */
public class MiniMarketDatabase extends AppContext implements MiniMarketDataSource {

    /**
     * Null until initialize creates it on this instance's executor, so getPrices gives a view over
     * null if it is called before initialize.
     */
    PriceCache priceCache = null;

    /**
     * Created in initialize with the same single-thread executor as priceCache, so their submitted
     * jobs share one worker thread.
     */
    ItemCollection reportHelper = null;
    /**
     * Assigned at the end of the constructor, after the LocalStore has opened; the catch blocks of
     * the task-based methods log through it before rethrowing.
     */
    private Logger logger = null;
    
    /**
     * Static, so every instance shares it. parseId borrows a connection straight from it, and the
     * constructor passes it to LocalStore.open between the read and write pools.
     */
    static ConnectionPool connectionFactory;
    /**
     * The read pool passed to LocalStore.open. Being static, its value at construction time is the
     * one the store is given.
     */
    static ConnectionPool readPool;
    /**
     * The write pool passed to LocalStore.open with the same static sharing as readPool.
     */
    static ConnectionPool writePool;
    /**
     * The local store that nearly every task and direct call works on; it is opened in the
     * constructor and closed in close.
     */
    private LocalStore database = null;
    /**
     * A single-thread executor created per instance: jobs submitted through it by reportHelper and
     * priceCache run one at a time in submission order. close shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * Loads the formula entries for one config section on a background thread and turns the raw
     * list into a typed array. Because the calling thread waits on the latch, the call returns
     * only after the task is done, even though the work runs on another thread.
     */
    @Override
    public FormulaEntry[] getFormulasFor(final ConfigSection page) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            // The task gets the same latch the caller waits on below; that shared latch is the
            // only thing that ties the caller to the worker thread.
            LoadFormulasForTask task = new LoadFormulasForTask(database, page, progress);
            new Thread(task).start();
            // The task's error and result fields are read only after await returns. Reading them
            // earlier would race with the thread that writes them.
            progress.await();
            // An error recorded by the task is thrown here so that the catch blocks below can log
            // it and wrap it, keeping the task's exception as the cause.
            if (task.error != null) {
                throw task.error;
            }
            ArrayList result = task.result;
            // The array is sized to the list so toArray fills it in place. An empty list gives a
            // zero-length array, and a list of three entries gives an array of length three in
            // list order.
            FormulaEntry[] result2 = new FormulaEntry[result.size()];
            return (FormulaEntry[]) result.toArray(result2);
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_formul"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_formul"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_formul"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_formul"), ex);
        }
    }

    /**
     * Sets an integer relation flag on a document section through a background task. Nothing is
     * returned: the call succeeds when the task records no error once the latch is released.
     */
    @Override
    public void setDocumentFlag(final ConfigSection id, final int relation) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SetDocumentFlagTask task = new SetDocumentFlagTask(database, id, relation, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }       
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"), ex);
        }     
    }

    /**
     * Works like getFormulasFor but loads every formula, so the task takes no section. The raw
     * list becomes a Formula array, empty when no formulas exist, and failures map to the same
     * read-formula messages.
     */
    @Override
    public Formula[] getFormulas() throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadFormulasTask task = new LoadFormulasTask(database, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            ArrayList result = task.result;
            Formula[] result2 = new Formula[result.size()];
            return (Formula[]) result.toArray(result2);
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_formul"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_formul"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_formul"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_formul"), ex);
        }
    }

    /**
     * The capability answers from here through isEditable are constants that read no state: this
     * source reports itself as local and editable, and as not remote, verified, auto-syncing,
     * offline or read-only.
     */
    @Override
    public boolean isRemote(){
        return false;
    }
    
    @Override
    public boolean isVerified() {
        return false;
    }

    @Override
    public boolean isAutoSync() {
        return false;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * Unlike most operations here, this calls the store directly on the caller's thread with no
     * latch. Any DatabaseException the store throws reaches the caller without being logged or
     * rewrapped.
     */
    @Override
    public void deleteDocument(final ConfigSection id) throws DatabaseException {
        database.deleteDocument(id);
    }

    /**
     * Deletes a category section through a background task. The same localized key is used both
     * for the log entry and for the thrown DatabaseException.
     */
    @Override
    public void deleteCategory(final ConfigSection category) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            DeleteCategoryTask task = new DeleteCategoryTask(this.database, category, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }       
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_kategorii"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_kategorii"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_kategorii"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_kategorii"), ex);
        }
    }

    /**
     * Served by the category store on the caller's thread, with no task. Only
     * ParameterWriteException is translated, keeping its message; ParameterReadException passes
     * through as declared.
     */
    @Override
    public CategoryList getCategory(final ConfigSection id) throws DatabaseException, ParameterReadException {
        try {
            return getCategoryStore().get(id);
        } catch (ParameterWriteException ex) {
            throw new DatabaseException(ex.getMessage(), ex);
        }
    }

    /**
     * Sends the wrapper's record to a save task and, on success, replaces it with the record the
     * task returns, which may carry values the store assigned. Because setRecord comes after the
     * error check, a failed save leaves the wrapper holding its old record.
     */
    @Override
    public void saveCategory(CategoryList record) throws DatabaseException {
      try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SaveCategoryTask task = new SaveCategoryTask(this.database, record.getRecord(), progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            record.setRecord(task.result);
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"), ex);
        } catch (InvalidProductException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_kategorii"), ex);
        }           
    }

    /**
     * Follows the same save-and-replace contract as saveCategory, but for an assortment record: on
     * success the wrapper takes the task's returned record, and on any failure it keeps the one it
     * had.
     */
    @Override
    public void saveAssortment(Assortment record) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SaveAssortmentTask task = new SaveAssortmentTask(this.database, record.getRecord(), progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            record.setRecord(task.result);
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"), ex);
        } catch (InvalidProductException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_asortymentu"), ex);
        }           
    }

    /**
     * Deletes an assortment by section through a background task. Database and execution failures
     * are logged and rethrown under the same delete-assortment key.
     */
    @Override
    public void deleteAssortment(final ConfigSection id) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            DeleteAssortmentTask task = new DeleteAssortmentTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }       
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_asortymentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_asortymentu"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_asortymentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_asortymentu"), ex);
        }
    }

    /**
     * Reads every assortment through a task that returns a cursor, drains the cursor into a list,
     * closes it, then converts each row with ProductTableFactory.createAssortment. Invalid product
     * data becomes ParameterReadException, while cache misses, database failures and execution
     * failures become DatabaseException.
     */
    @Override
    public Assortment[] getAssortments() throws DatabaseException, ParameterReadException {
          try {
              CompletionLatch progress = MiniMarketDatabase.this.getProgress();
              LoadAssortmentsTask task = new LoadAssortmentsTask(this.database, progress);
              new Thread(task).start();
              progress.await();
              if (task.error != null) {
                  throw task.error;
              }
              ArrayList list = new ArrayList();
              // The cursor is drained completely before close is called, so every row is in the
              // list before the cursor is released. With no rows the method returns an empty
              // array.
              while (task.result.hasNext()) {
                  list.add(task.result.next());
              }
              task.result.close();
              Assortment[] result = new Assortment[list.size()];
              for (int i = 0; i < list.size(); ++i) {
                  // Each element is cast to ProductRecord, so the cursor must yield ProductRecord
                  // objects or the cast throws ClassCastException. A cursor of two rows gives an
                  // array of two assortments in cursor order.
                  result[i] = ProductTableFactory.createAssortment( (ProductRecord) list.get(i));
              }
              return result;
          } catch (CacheMissException ex) {
              logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_formy_asortymentu"), ex);
              throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
          } catch (DatabaseException ex) {
              logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
              throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
          } catch (InvalidProductException ex) {
              logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
              throw new ParameterReadException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
          } catch (ExecutionFailure ex) {
              logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
              throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
          }
    }
    
    /**
     * On a catalog hit this returns the cached Assortment instance itself. On a miss it loads the
     * record through a task and builds a new Assortment from it with the factory. The exception
     * mapping matches getAssortments, so invalid data surfaces as ParameterReadException.
     */
    @Override
    public Assortment getAssortment(final ConfigSection id) throws DatabaseException, ParameterReadException {
          try {
              // cached assortments are checked before querying the database
              for (int i = 0; i < catalog.getAssortmentCount(); ++i) {
                  Assortment assortment = catalog.getAssortment(i);
                  // Ids are compared with compareTo equal to zero rather than equals, and the
                  // first match in catalog order wins. For cached ids A, B and C and a request for
                  // B, the loop returns at index 1 without touching the store.
                  if (assortment.getId().compareTo(id) == 0) {
                      return assortment;
                  }
              }
              CompletionLatch progress = MiniMarketDatabase.this.getProgress();
              LoadAssortmentTask task = new LoadAssortmentTask(this.database, id, progress);
              new Thread(task).start();
              progress.await();
              if (task.error != null) {
                  throw task.error;
              }
              // A record loaded from the store is always turned into an Assortment by
              // ProductTableFactory, as in getAssortments.
              Assortment result = ProductTableFactory.createAssortment(task.result);
              return result;
          } catch (CacheMissException ex) {
              logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_formy_asortymentu"), ex);
              throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
          } catch (DatabaseException ex) {
              logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
              throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
          } catch (InvalidProductException ex) {
              logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
              throw new ParameterReadException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
          } catch (ExecutionFailure ex) {
              logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
              throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_asortymentu"), ex);
          }
    }
    
    /**
     * The catalog must also be a GoodsSource, or the cast throws ClassCastException. The factory
     * is asked for a repository on every call.
     */
    @Override
    public GoodsRepository getGoodsRepository() {
        return ProductTableFactory.createGoodsRepository((GoodsSource) catalog);
    }
    
    /**
     * Same pattern as getGoodsRepository: the catalog is cast to PriceListSource and passed to the
     * price-list factory on every call.
     */
    @Override
    public PriceListModel getPriceList() {
        return ProductTableFactory.createPriceList((PriceListSource) catalog);
    }
    
    /**
     * Builds the main product table model over the catalog. It uses the column, sort and filter
     * settings that ViewOptions holds for this context, the category tree from getConfig, and this
     * class's logger.
     */
    @Override
    public ProductTableModel getMainFilter() {
        return ProductTableFactory.createTableModel(
                catalog, 
                ViewOptions.getColumnSettings(this),
                ViewOptions.getSortSettings(this),
                getConfig(),
                ViewOptions.getFilterSettings(this),
                logger, false, false);
    } 
    /**
     * Searches the in-memory catalog rather than the store. A CacheMissException from that search
     * is reported as DatabaseException under the read-product-id key.
     */
    @Override
    public ConfigSection[] findIds(final String text) throws DatabaseException {
        try {
            return catalog.findIds(text);
        } catch (CacheMissException ex) {
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_id_towaru"), ex);
        }
    }
    /**
     * Saves a barcode format through a task and replaces the wrapper's record with the returned
     * one. As with the other saves, setRecord runs only when the task recorded no error.
     */
    @Override
    public void saveBarcodeFormat(BarcodeFormat format) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SaveBarcodeFormatTask task = new SaveBarcodeFormatTask(database, format.getRecord(), progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            format.setRecord(task.result);
           
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_formatu_kodu_kreskowego"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_formatu_kodu_kreskowego"), ex);
        } catch (InvalidProductException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_formatu_kodu_kreskowego"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_formatu_kodu_kreskowego"), ex);           
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_formatu_kodu_kreskowego"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_formatu_kodu_kreskowego"), ex);
        }          
    }
    
    /**
     * Runs synchronously against the barcode-format store. A LookupException becomes a
     * DatabaseException that keeps the lookup's own message instead of a localized one.
     */
    @Override
    public BarcodeFormat findBarcodeFormat(final String barcode) throws DatabaseException {
        try {
            return getBarcodeFormatStore().find(barcode);
        } catch (LookupException ex) {
            throw new DatabaseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Card lookup also goes through the barcode-format store, using findCard, and maps
     * LookupException to DatabaseException the same way findBarcodeFormat does.
     */
    @Override
    public CardInfo getCustomerCard(final String number) throws DatabaseException {
          try {
              return getBarcodeFormatStore().findCard(number);
          } catch (LookupException ex) {
              throw new DatabaseException(ex.getMessage(), ex);
          }
    }
    
    /**
     * Returns whatever the barcode-format store's getAll yields, without a task and without
     * exception mapping.
     */
    @Override
    public BarcodeFormat[] getBarcodeFormats() {
        return getBarcodeFormatStore().getAll();
    }  
    
    /**
     * Deletes a barcode format through a background task. The failures caught here are logged and
     * rethrown as DatabaseException under the single delete-barcode-format key.
     */
    @Override
    public void deleteBarcodeFormat(final ConfigSection format) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            DeleteBarcodeFormatTask task = new DeleteBarcodeFormatTask(this.database, format, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (RuntimeException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwaniaformatu_kodu_kreskowego"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwaniaformatu_kodu_kreskowego"), ex);           
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwaniaformatu_kodu_kreskowego"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwaniaformatu_kodu_kreskowego"), ex);
        }
    }

    /**
     * Saves synchronously through the store with no task or latch, and the returned record
     * replaces the wrapper's. InvalidProductException is logged at INFO with an empty message, not
     * at SEVERE, before it is wrapped.
     */
    @Override
    public void saveCardFormat(CardFormat format) throws DatabaseException {
        try {
           format.setRecord(database.saveCardFormat(format.getRecord()));
        } catch (InvalidProductException ex) {
            logger.log(Level.INFO, "", ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_formatu_karty_dla_klienta"), ex);
        }
    }
    /**
     * LookupException is passed straight to the caller here, whereas findBarcodeFormat converts
     * the same exception into DatabaseException.
     */
    @Override
    public CardFormat findCardFormat(final String number) throws LookupException {
        return getCardFormatStore().find(number);
    }

    /**
     * Returns the card-format store's full list directly, without a task.
     */
    @Override
    public CardFormat[] getCardFormats() {
        return getCardFormatStore().getAll();
    } 
        
    /**
     * Scans the catalog's units first and returns the cached instance whose id compares equal.
     * Only on a miss does it load the record through a task and build a new unit with
     * UnitFactory.create.
     */
    @Override
    public UnitOfMeasure getUnit(final ConfigSection id) throws DatabaseException {
        try {
              for (int i = 0; i < catalog.getUnitCount(); ++i) {
                  UnitOfMeasure uom = catalog.getUnit(i);
                  // A match is decided by compareTo equal to zero, and the first equal unit in
                  // catalog order is returned.
                  if (uom.getId().compareTo(id) == 0) {
                      return uom;
                  }
              }
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadUnitTask task = new LoadUnitTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }       
            return UnitFactory.create(task.result);
        } catch (InvalidProductException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_jednostki_miary"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_jednostki_miary"), ex);
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_jednostki_miary"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_jednostki_miary"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_jednostki_miary"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_jednostki_miary"), ex);
        }

    }

 
    /**
     * Save-and-replace for a discount level: the record goes to the task, and the wrapper is
     * updated only after the task finishes without a recorded error.
     */
    @Override
    public void saveDiscountLevel(DiscountLevel discountLevel) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SaveDiscountLevelTask task = new SaveDiscountLevelTask(this.database, discountLevel.getRecord(), progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            discountLevel.setRecord(task.result);
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), ex);
        } catch (InvalidProductException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), ex);           
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_poziomu_rabatowego"), ex);
        }         
    }

    /**
     * This method declares only ParameterReadException, so database, invalid-data and execution
     * failures are all rethrown as ParameterReadException. On success the loaded record becomes a
     * DiscountLevel through CustomerFactory.
     */
    @Override
    public DiscountLevel getDiscountLevel(final ConfigSection id) throws ParameterReadException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadDiscountLevelTask task = new LoadDiscountLevelTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return CustomerFactory.createDiscountLevel(task.result);
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_rabatowego"), ex);
            throw new ParameterReadException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_poziomu_rabatowego"), ex);
        } catch (InvalidProductException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_rabatowego"), ex);
            throw new ParameterReadException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_poziomu_rabatowego"), ex);           
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_odczytu_rabatowego"), ex);
            throw new ParameterReadException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_poziomu_rabatowego"), ex);
        }
    }

  
    /**
     * Deletes a discount level by section through a background task. Both failure kinds share the
     * delete-discount-level key.
     */
    @Override
    public void deleteDiscountLevel(final ConfigSection discountLevel) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            DeleteDiscountLevelTask task = new DeleteDiscountLevelTask(this.database, discountLevel, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }       
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_poziomu_rabatowego"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_poziomu_rabatowego"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_poziomu_rabatowego"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_poziomu_rabatowego"), ex);
        }
    }

    /**
     * Builds an in-memory iterator over the record of each unit held in the catalog, in catalog
     * order. It does not query the store, so an empty catalog gives an empty iterator.
     */
    @Override
    public Iterator<ProductRecord> iterateProducts() {
        RecordIterator iter = new RecordIterator();
        for (int i = 0; i < catalog.getUnitCount(); ++i) {
              iter.add(catalog.getUnit(i).getRecord());
        }
        return iter;
    }

    /**
     * Built the same way as iterateProducts but over the catalog's VAT rates: the iterator yields
     * each VAT rate's record in catalog order.
     */
    @Override
    public Iterator<ProductRecord> iterateDocuments() {
        RecordIterator iter = new RecordIterator();
        for (int i = 0; i < catalog.getVatRateCount(); ++i) {
              iter.add(catalog.getVatRate(i).getRecord());
        }
        return iter;       
    }
    
    /**
     * Answers from the customer store's exists check on uid, on the caller's thread.
     */
    @Override
    public boolean existsCustomer(final String uid, final boolean isNumeric) {
        return getCustomerStore().exists(uid);
    }
      
    /**
     * The customer itself is fetched by key from the customer store. ParameterWriteException is
     * turned into DatabaseException with its message, and CustomerException passes through as
     * declared.
     */
    @Override
    public Customer getCustomer(final CustomerKey name, final boolean isNumeric) throws DatabaseException, CustomerException {
        final String text = name.getText();
        if (isNumeric) {
            try {
                new BigInteger(text).toString();
            } catch (NumberFormatException ex) {
            }
        } 
          try {
              return getCustomerStore().get(name);
          } catch (ParameterWriteException ex) {
              throw new DatabaseException(ex.getMessage(), ex);
          }
    }

    /**
     * Text search through the customer store on the caller's thread, using the same
     * ParameterWriteException-to-DatabaseException mapping as getCustomer.
     */
    @Override
    public Customer[] findCustomers(final String text) throws DatabaseException, CustomerException {
          try {
              return getCustomerStore().find(text);
          } catch (ParameterWriteException ex) {
              throw new DatabaseException(ex.getMessage(), ex);
          }

    }
       
    /**
     * Like findCustomers but uses the store's name search.
     */
    @Override
    public Customer[] findCustomersByName(final String text) throws DatabaseException, CustomerException {
          try {
              return getCustomerStore().findByName(text);
          } catch (ParameterWriteException ex) {
              throw new DatabaseException(ex.getMessage(), ex);
          }
    }

    /**
     * Returns the single customer the store's findOne yields for the text. Write-parameter
     * failures become DatabaseException with the same message.
     */
    @Override
    public Customer findCustomer(final String text) throws DatabaseException {
          try {
              return getCustomerStore().findOne(text);
          } catch (ParameterWriteException ex) {
              throw new DatabaseException(ex.getMessage(), ex);
          }
    }

    /**
     * Looks a customer up by record section through the customer store. ParameterReadException
     * propagates as declared, and ParameterWriteException is wrapped.
     */
    @Override
    public Customer getCustomerById(ConfigSection record) throws DatabaseException, ParameterReadException {
          try {
              return getCustomerStore().getById(record); 
          } catch (ParameterWriteException ex) {
              throw new DatabaseException(ex.getMessage(), ex);
          }               
    }

    /**
     * Deletes a customer through a background task. Both failure kinds use the delete-customer
     * key.
     */
    @Override
    public void deleteCustomer(final ConfigSection id) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            DeleteCustomerTask task = new DeleteCustomerTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }       
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_klienta"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_klienta"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_klienta"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_klienta"), ex);
        }
    }

    /**
     * Unlike the other save tasks, this one is built over mainStore rather than the LocalStore
     * field. On success the wrapper's record is replaced by the task's result, and on failure it
     * is left unchanged.
     */
    @Override
    public void saveCustomer(Customer record) throws DatabaseException {

        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SaveCustomerTask task = new SaveCustomerTask(mainStore, record.getRecord(), progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            record.setRecord(task.result);
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"), ex);
        } catch (InvalidProductException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_usuwania_klienta"), ex);
        }
    }

    /**
     * Deletes a unit through a task. The thrown message appends the caught exception's own message
     * to the localized text, so the caller sees the underlying reason as well.
     */
    @Override
    public void deleteUnit(final ConfigSection id) throws DatabaseException {
      try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            DeleteUnitTask task = new DeleteUnitTask(database, id, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwnia_jednostki_miary"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_jednostki_miary") + ex.getMessage(), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwnia_jednostki_miary"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_jednostki_miary") + ex.getMessage(), ex);
        }
    }

    /**
     * Deletes a VAT rate through a background task. The log key and the thrown key differ, but
     * both come from the message bundle.
     */
    @Override
    public void deleteVatRate(final ConfigSection id) throws DatabaseException {
       try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            DeleteVatRateTask task = new DeleteVatRateTask(database, id, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_usuwnia_stawki_vat"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_stawki_vat"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_usuwnia_stawki_vat"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_usuwania_stawki_vat"), ex);
        }
    }

    /**
     * Save-and-replace for a unit of measure: the wrapper's record is sent to the task and
     * overwritten with the result only on success.
     */
    @Override
    public void saveUnit(UnitOfMeasure uom) throws DatabaseException {
       try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SaveUnitTask task = new SaveUnitTask(this.database, uom.getRecord(), progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            uom.setRecord(task.result);
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_jednostki_miary"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_jednostki_miary"), ex);
        } catch (InvalidProductException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_jednostki_miary"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_jednostki_miary"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_jednostki_miary"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_jednostki_miary"), ex);
        }
    }

    /**
     * Save-and-replace for a VAT rate. Only InvalidProductException and ExecutionFailure are
     * caught and rewrapped in this method.
     */
    @Override
    public void saveVatRate(VatRate uom) throws DatabaseException {
      try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SaveVatRateTask task = new SaveVatRateTask(this.database, uom.getRecord(), progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            uom.setRecord(task.result);
        } catch (InvalidProductException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_stawki_vat"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_stawki_vat"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_stawki_vat"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_stawki_vat"), ex);
        }

    }

    /**
     * Writes the record through an update task and returns the record the task produced, not the
     * argument, so callers should continue with the returned value.
     */
    @Override
    public ProductRecord saveDocument(ProductRecord record) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            UpdateDocumentTask task = new UpdateDocumentTask(this.database, record, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;         
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_dokumentu"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zapisu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zapisu_dokumentu"), ex);
        }
    }

    /**
     * Takes its latch from SystemConfig with a fixed caption rather than from getProgress, and
     * sets the same caption as its message. SystemConfig.getInstance() must be non-null here; if
     * it were null, the NullPointerException would be caught by the catch-all below and wrapped
     * like any other failure.
     */
    @Override
    public ProductRecord saveDocumentLocal(ProductRecord record) throws DatabaseException {
        try {
            CompletionLatch progress = SystemConfig.getInstance().createProgress(
                    "Zapis dokumentu do bazy lokalnej", 0, true);
                progress.setMessage("Zapis dokumentu do bazy lokalnej");
                SaveDocumentTask task = new SaveDocumentTask(this.database, record, progress);
                new Thread(task).start();
                progress.await();
                // error is checked before failure, so when both are set the caller gets error. The
                // catch-all wraps either one with its message appended to the fixed text.
                if (task.error != null) {
                    throw task.error;
                } 
                if (task.failure != null) {
                    throw task.failure;
                }
                return task.result;         
            } catch (Exception ex) {
            logger.log(Level.SEVERE, "Wystąpił błąd podczas zapisu dokumentu ", ex);
            throw new DatabaseException("Wystąpił błąd podczas zapisu dokumentu "
                    + ex.getMessage(), ex);
        }
    }

    /**
     * Saves a document together with its item list through one task on a SystemConfig-provided
     * latch and returns the task's record.
     */
    @Override
    public ProductRecord saveDocumentWithItems(ProductRecord record, ArrayList<DocumentItem> items) throws DatabaseException {
        try {
            CompletionLatch progress = SystemConfig.getInstance().createProgress(
                        "Zapis dokumentu do bazy lokalnej", 0, true);
            progress.setMessage("Zapis dokumentu do bazy lokalnej");
            SaveDocumentItemsTask task = new SaveDocumentItemsTask(database, record, items, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;        
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_zapisie_produktu"), ex);
            // The database branch prefixes the localized save-product text to the cause's message,
            // while the execution branch below throws with the raw failure message only.
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_produktu") + ex.getMessage(), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_zapisie_produktu"), ex);
            throw new DatabaseException(ex.getMessage(), ex);
        }
    }

    /**
     * Saves an invoice with its items, stock, log and group records and lock entries through one
     * task, and returns the record the task produced. The forSynchronization flag only chooses
     * which latch is used; it is not passed to the task.
     */
    @Override
    public ProductRecord saveInvoice(ProductRecord invoice,ArrayList<DocumentItem> items, ProductRecord stock, ProductRecord logs, ProductRecord stockGroup, ConfigSection invoiceGroup, ConfigSection orderGroup, List<LockEntry> lock, boolean forSynchronization) throws DatabaseException {
        try {
                // Latch choice: a synchronization run uses the default latch from getProgress.
                // Otherwise a present SystemConfig supplies one with 0 as its numeric argument,
                // and without SystemConfig AppSettings builds one with 100 and four flags. For
                // example, forSynchronization false with SystemConfig available takes the middle
                // branch.
                CompletionLatch progress = forSynchronization ? MiniMarketDatabase.this.getProgress()
                        : (SystemConfig.getInstance() != null ? SystemConfig.getInstance()
                        .createProgress("Zapis faktury VAT do bazy lokalnej", 0,
                        true) : AppSettings
                        .getInstance()
                        .createProgress("Zapis faktury VAT do bazy lokalnej",
                        100, true, false,
                        false, true));
                progress.setMessage("Zapis faktury VAT do bazy lokalnej");
                SaveInvoiceTask task = new SaveInvoiceTask(database, invoice, items, stock, logs, stockGroup, invoiceGroup, orderGroup, lock, progress);

                new Thread(task).start();
                progress.await();
                if (task.error != null) {
                    throw task.error;
                }
                return task.result;           
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_zapisie_produktu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_produktu") + ex.getMessage(), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_zapisie_produktu"), ex);
            throw new DatabaseException(ex.getMessage(), ex);
        }
    }
    
    
    /**
     * Catalog first, compared with compareTo, then a load task on a miss, with the record turned
     * into a VatRate by VatRateFactory. Only InvalidProductException and ExecutionFailure are
     * caught and rewrapped here.
     */
    @Override
    public VatRate getVatRate(final ConfigSection id) throws DatabaseException {
        try {
            for (int i = 0; i < catalog.getVatRateCount(); ++i) {
                VatRate vatRate = catalog.getVatRate(i);
                if (vatRate.getId().compareTo(id) == 0) {
                    return vatRate;
                }
            }
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadVatRateTask task = new LoadVatRateTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();
       
            if (task.error != null) {
                throw task.error;
            }
            VatRate vat = VatRateFactory.create(task.result);
            return vat;
            } catch (InvalidProductException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_stawki_vat"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_stawki_vat"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_stawki_vat"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_stawki_vat"), ex);
        }
    }

    /**
     * Loads one document record by section through a task and returns it as the task produced it.
     */
    @Override
    public ProductRecord getDocument(final ConfigSection id) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadDocumentTask task = new LoadDocumentTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;       
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu"), ex);
        }    
    }

    /**
     * Loads several documents at once for an id list and returns the task's list directly, without
     * copying it. Failures use the delivery-document keys.
     */
    @Override
    public List<ProductRecord> getDocuments(final DocumentIdList idList) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadDocumentsTask task = new LoadDocumentsTask(this.database, idList, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;       
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"), ex);
        }        
    }

   /**
    * Looks a delivery document up by its number string rather than by section; the returned record
    * comes straight from the task.
    */
   @Override
   public ProductRecord getDeliveryDocumentByNumber(final String number) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadDeliveryDocumentByNumberTask task = new LoadDeliveryDocumentByNumberTask(this.database, number, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"), ex);
        }
    }
   
    /**
     * A copy of a delivery document is loaded, optionally reporting on a latch the caller owns.
     * The worker and the wait both use the chosen latch, so a caller-supplied one has to be
     * released by this task for the call to return.
     */
    @Override
    public ProductRecord loadDeliveryDocumentCopy(final ConfigSection id, CompletionLatch progress) throws DatabaseException {

        try {
            // A default latch is created on every call and replaced when the caller supplies one;
            // passing null keeps the default.
            CompletionLatch tmp = (MiniMarketDatabase.this.getProgress());
            if (progress != null) {
                tmp = progress;
            }
            LoadDeliveryDocumentCopyTask task = new LoadDeliveryDocumentCopyTask(this.database, id, tmp);
           
            new Thread(task).start();
            tmp.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"), ex);
        }  
    }

    /**
     * Same latch selection and error mapping as loadDeliveryDocumentCopy, but it runs the task
     * that loads the document itself rather than a copy.
     */
    @Override
    public ProductRecord loadDeliveryDocument(final ConfigSection id, CompletionLatch progress) throws DatabaseException {
    
        try {
            CompletionLatch tmp = (MiniMarketDatabase.this.getProgress());
            if (progress != null) {
                tmp = progress;
            }
            LoadDeliveryDocumentTask task = new LoadDeliveryDocumentTask(this.database, id, tmp);
            new Thread(task).start();
            tmp.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_dokumentu_dostawy"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_dostawy"), ex);
        }          
    }
      
    /**
     * Searches documents of one type within a date range, with customer, section and document
     * filters, and returns the task's cursor. The catch-all turns any exception raised in the try,
     * checked or runtime, into DatabaseException with the list-read key.
     */
    @Override
    public RecordCursor searchDocumentsByType(final int type,
                                           final ParsedDate startDate,
                                           final ParsedDate endDate,
                                           CustomerFilter filterCustomer,
                                           final ConfigSection id,
                                           DocumentFilter documentFilter) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SearchDocumentsByTypeTask task = new SearchDocumentsByTypeTask(this.database, type, startDate,
                    endDate, progress, filterCustomer, id, documentFilter);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex);
        }
    }
    
    /**
     * Lists documents for an array of integer ids through a task and returns its cursor. The ids
     * are passed as given.
     */
    @Override
    public RecordCursor searchDocumentsByIds(int[] ids) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            ListDocumentsTask task = new ListDocumentsTask(this.database, progress, ids);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex);
        }         
    }
  
    

    /**
     * A multi-type variant of searchDocumentsByType that adds a byNumber switch and an optional
     * flags value. Unlike the single-type search, it catches only database and execution failures.
     */
    @Override
    public RecordCursor searchDocuments(int[] types,
                                           final ParsedDate startDate,
                                           final ParsedDate endDate,
                                           final boolean byNumber,
                                           CustomerFilter filterCustomer,
                                           final ConfigSection id,
                                           final Integer flags,
                                           DocumentFilter documentFilter) throws DatabaseException {
        try {
            final CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SearchDocumentsTask task = new SearchDocumentsTask(this.database, types, startDate,
                    endDate, byNumber, progress, filterCustomer, id, flags, documentFilter);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_listy_dokumentow"), ex);
        }
    }
    /**
     * Returns a cursor over the last import for the given integer id. Both failure kinds use the
     * last-import key for the log and for the thrown message.
     */
    @Override
    public RecordCursor getLastImport(final int id) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LastImportTask task = new LastImportTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();            
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"), ex);
        }
    }

    /**
     * Returns the ids imported for a section, with a server switch and a type passed through to
     * the task, and uses the same keys as getLastImport.
     */
    @Override
    public ConfigSection[] getImportedIds(final ConfigSection id, final boolean server, final int type) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            ImportedIdsTask task = new ImportedIdsTask(this.database, id, server, type, progress);
            new Thread(task).start();
            progress.await();            
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_ostatniego_importu_dokumnetow_do_minimarketa"), ex);
        }
    }

    /**
     * Loads a product by section. A task error becomes DatabaseException, while a not-found result
     * becomes ParameterReadException carrying the not-found message, so callers can tell a missing
     * product from a failed read.
     */
    @Override
    public ProductRecord getProduct(final ConfigSection id) throws DatabaseException, ParameterReadException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadProductTask task = new LoadProductTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();            
            if (task.error != null) {
                throw task.error;
            }
            // error is checked before notFoundError, so when both are set the database failure
            // wins.
            if (task.notFoundError != null) {
                throw task.notFoundError;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_towaru"), ex);
        } catch (ProductNotFoundException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), ex);
            throw new ParameterReadException(ex.getMessage(), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_towaru"), ex);
        }
    }
 
    /**
     * Loads a product by its ParameterName code rather than by section, with no separate not-found
     * path: whatever result the task leaves is returned.
     */
    @Override
    public ProductRecord getProductByCode(final ParameterName id) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadProductByCodeTask task = new LoadProductByCodeTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();            
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_towaru"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_towaru"), ex);
        }        
    }
    
    /**
     * Changes a document's state with two dates and a flag for a changed order number, all passed
     * through to the task unchanged.
     */
    @Override
    public void changeDocumentState(final ConfigSection id,
                                             final ParsedDate date, final ParsedDate period,
                                             final boolean orderNumberChanged) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            ChangeDocumentStateTask task = new ChangeDocumentStateTask(this.database, id, date, period,
                    orderNumberChanged, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"), ex);
        }
    }
    /**
     * Calls the store directly on the caller's thread, with no latch or exception mapping.
     */
    @Override
    public void setDocumentNote(final ConfigSection id, final String note) throws DatabaseException {
        database.setDocumentNote(id, note);
    }

    /**
     * Like setDocumentNote: a direct store call whose DatabaseException reaches the caller
     * unwrapped.
     */
    @Override
    public void setDocumentLevel(final ConfigSection id, final int level) throws DatabaseException {
        database.setDocumentLevel(id, level);
    }
    
    /**
     * Returns the next document number for a type and date, computed by the task. The database
     * branch logs under a read-product key while both branches throw the counter key.
     */
    @Override
    public int getNextNumber(final int type, final ParsedDate date) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            NextNumberTask task = new NextNumberTask(this.database, type, date, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_produktu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_licznika_dokumentow"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"), ex);
        }      
    }
    /**
     * Reads a counter's value as a String through a task, selected by its integer name.
     */
    @Override
    public String getCounterValue(final int counterName) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            CounterValueTask task = new CounterValueTask(this.database, counterName, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_licznika_dokumentow"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_licznika_dokumentow"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"), ex);
        }   
    }
    
    /**
     * Returns the integer counter the task reads. Both catch paths reuse the cause's own message
     * for the log and for the new exception.
     */
    @Override
    public int getCounter() throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            CounterTask task = new CounterTask(this.database, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            throw new DatabaseException(ex.getMessage(), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            throw new DatabaseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * A direct store call that passes the id, new value, limit and prefix straight through, with
     * no task and no wrapping.
     */
    @Override
    public void setCounter(final Integer counterId, final Integer newValue, final Integer limit,
                                final String counterPrefix) throws DatabaseException {
        database.setCounter(counterId, newValue, limit, counterPrefix);
    }

    
    /**
     * Moves the document items between two warehouse sections with an operation code and returns
     * the task's record. Failures reuse the document-state keys.
     */
    @Override
    public ProductRecord moveStock(final ConfigSection document,
                                            final ConfigSection fromWarehouse,
                                            final ConfigSection toWarehouse,
                                            final RecordList documentItems,
                                            final int operation) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            MoveStockTask task = new MoveStockTask(this.database, document,
                                fromWarehouse, toWarehouse, progress, documentItems,
                                operation);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"), ex);
        }
    }

    /**
     * Creates a stock change for a document from item changes and items under a namespace prefix
     * and returns the task's String result.
     */
    @Override
    public String createStockChange(final ConfigSection document,
                                        final ConfigSection stockRecord,
                                        final ItemChanges itemChanges,
                                        final RecordList documentItems,
                                        final String namespacePrefix) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            CreateStockChangeTask task = new CreateStockChangeTask(this.database, document,
                stockRecord, itemChanges, progress, documentItems,
                namespacePrefix);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"), ex);
        }
    }

    /**
     * Cancels a document group through a task; nothing is returned, and failures use the
     * document-state keys.
     */
    @Override
    public void cancelDocument(final ConfigSection documentGroup) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            CancelDocumentTask task = new CancelDocumentTask(this.database, documentGroup, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_zmiany_stanu_dokumentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_zmiany_stanu_dokumentu"), ex);
        }
    }

    /**
     * Sets the counter for a document id and date to the given number through a task. Failures are
     * reported under the counter-read keys.
     */
    @Override
    public void setDocumentCounter(final int id, final ParsedDate date,
                                        final int number) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            SetDocumentCounterTask task = new SetDocumentCounterTask(this.database, id, date, number, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_licznika_dokumentow"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_podczas_odczytu_licznika_dokumentow"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_licznika_dokumentow"), ex);
        }
    }
        
    /**
     * Accepts a stocktake record through a task that also receives the listener. A not-found
     * result is rethrown as DatabaseException with its own message, while a database failure gets
     * the localized prefix followed by the cause's message.
     */
    @Override
    public ProductRecord acceptStocktake(final ProductRecord stock,
                                            final ProductListener listener) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            AcceptStocktakeTask task = new AcceptStocktakeTask(this.database, stock, progress, 
                    listener);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            if (task.notFoundError != null) {
                throw task.notFoundError;
            }
            return task.result;       
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_akceptacji_remanentu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_podczas_zapisu_produku") + ex.getMessage(), ex);
        } catch (ProductNotFoundException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_akceptacji_remanentu"), ex);
            throw new DatabaseException(ex.getMessage(), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_akceptacji_remanentu"), ex);
            throw new DatabaseException(ex.getMessage(), ex);
        }
    }   
    /**
     * Loads a contract document by section. The log text and the thrown text here are fixed
     * literals rather than bundle keys, so they are not looked up in Messages.
     */
    @Override
    public ProductRecord getContractDocument(ConfigSection id) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadContractDocumentTask task = new LoadContractDocumentTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;       
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, "Wystąpił błąd podczas odczytu dokumentu kontraktu", ex);
            throw new DatabaseException("Wystąpił błąd podczas odczytu dokumentu kontraktu", ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, "Wystąpił błąd podczas odczytu dokumentu kontraktu", ex);
            throw new DatabaseException("Wystąpił błąd podczas odczytu dokumentu kontraktu", ex);
        }
    }

    /**
     * Loads a recipe document by section. It logs a fixed literal but throws the bundle's
     * recipe-read message.
     */
    @Override
    public ProductRecord getRecipeDocument(ConfigSection id) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadRecipeDocumentTask task = new LoadRecipeDocumentTask(this.database, id, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;       
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, "Wystąpił błąd podczas odczytu dokumentu receptury", ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_receptury"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, "Wystąpił błąd podczas odczytu dokumentu receptury", ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu_receptury"), ex);
        }
    }

    /**
     * Accepts a document through a task and returns the record it produced. error is checked
     * before failure, and the catch-all wraps either one by appending its message directly after
     * the fixed text.
     */
    @Override
    public ProductRecord acceptDocument(final ProductRecord document) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            AcceptDocumentTask task = new AcceptDocumentTask(this.database, document, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            if (task.failure != null) {
                throw task.failure;
            }
            return task.result;       
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Błąd podczas akceptacji dokumentu", ex);
            throw new DatabaseException("Błąd podczas akceptacji dokumentu" + ex.getMessage(), ex);
        } 
    }

    /**
     * Returns a cursor over all contracts, with fixed literal messages on both failure paths.
     */
    @Override
    public RecordCursor getContracts() throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadContractsTask task = new LoadContractsTask(this.database, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;                         
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, "Błąd podczas odczytu listy kontraktów", ex);
            throw new DatabaseException("Błąd podczas odczytu listy kontraktów", ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, "Błąd podczas odczytu listy kontraktów", ex);
            throw new DatabaseException("Błąd podczas odczytu listy kontraktów", ex);
        }                
               
    }

    /**
     * Returns contracts for one client section as of a date, with the same fixed messages as
     * getContracts.
     */
    @Override
    public RecordCursor getContractsFor(final ConfigSection client, final ParsedDate when) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadContractsForTask task = new LoadContractsForTask(this.database, client, when, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result;                  
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, "Błąd podczas odczytu listy kontraktów", ex);
            throw new DatabaseException("Błąd podczas odczytu listy kontraktów", ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, "Błąd podczas odczytu listy kontraktów", ex);
            throw new DatabaseException("Błąd podczas odczytu listy kontraktów", ex);
        }      
    }

    /**
     * The caller must supply the latch: there is no default here. A null latch would throw
     * NullPointerException at await, which neither catch block handles.
     */
    public void repairStock(CompletionLatch progress) throws DatabaseException {
        try {
            RepairStockTask task = new RepairStockTask(this.database, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, "Błąd podczas naprawy stanów magazynowych", ex);
            throw new DatabaseException("Błąd podczas naprawy stanów magazynowych", ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, "Błąd podczas naprawy stanów magazynowych", ex);
            throw new DatabaseException("Błąd podczas naprawy stanów magazynowych", ex);
        }
    }

    /**
     * Returns null when the task finds no VAT rate for the period and group; otherwise it builds a
     * VatRate from the loaded record.
     */
    @Override
    public VatRate getVatRateFor(ParsedDate period, ConfigSection group) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            LoadVatRateForTask task = new LoadVatRateForTask(this.database, progress, period, group);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return task.result != null ? VatRateFactory.create(task.result) : null;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, "Błąd podczas odczytu stawki vat", ex);
            throw new DatabaseException("Błąd podczas odczytu stawki vat", ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, "Błąd podczas odczytu stawki vat", ex);
            throw new DatabaseException("Błąd podczas odczytu stawki vat", ex);
        }
    }

    /**
     * Parses the string into a section on a connection borrowed from the static connectionFactory,
     * on the caller's thread. The finally block releases the connection only if one was obtained,
     * so a failure inside getConnection skips the release.
     */
    @Override
    public ConfigSection parseId(final String value) throws DatabaseException {
        DbConnection connection = null;
        try {
            connection = connectionFactory.getConnection();
            return IdParser.parse(connection, value, false);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Błąd podczas odczytu identyfikatora", ex);
            throw new DatabaseException("Błąd podczas odczytu identyfikatora", ex);
        } finally {
            if (connection != null) {
                connection.release();
            }
        }
    }

    /**
     * Passes two product records, an array of records, an index and the options to an update task.
     * Nothing is returned, and failures are reported under the product-read keys.
     */
    @Override
    public void updateProductOptions(ProductRecord rcrd, ProductRecord rcrd0, ProductRecord[] productRecords, int i, ProductOptions options) throws DatabaseException {
        try {
            CompletionLatch progress = MiniMarketDatabase.this.getProgress();
            UpdateProductOptionsTask task = new UpdateProductOptionsTask(this.database, rcrd, rcrd0, productRecords, i, options, progress);
            new Thread(task).start();
            progress.await();
            if (task.error != null) {
                throw task.error;
            }
            return;
        } catch (DatabaseException ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_towaru"), ex);
        } catch (ExecutionFailure ex) {
            logger.log(Level.SEVERE, Messages.getBundle().getString("TMiniMarketDatabase.Wystapil_blad_przy_odczycie_produktu"), ex);
            throw new DatabaseException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_towaru"), ex);
        }
    }
    
    /**
     * Registers a listener bound to this instance on the store; it is called only from initialize.
     */
    private void registerListeners() {
        database.addListener(new DatabaseListener(this));
    }

    /**
     * Registers a callback bound to this instance on the store, right after the listener in
     * initialize.
     */
    private void registerCallbacks() {
        database.addCallback(new DatabaseCallback(this));
    }
    
    /**
     * Private, so outside code reaches it only through create. It runs the base constructor first,
     * opens the local store, then links the store's schema and the main store's settings to each
     * other.
     */
    private MiniMarketDatabase(DatabaseFactory factory, 
            TimeProvider timeProvider,
            Logger logger, CacheMode cacheMode,
            boolean isSynchronous, boolean quickMode, String ignoredOperations,
            ParsedDate currentDate, DatabaseConfiguration configuration) throws ParameterWriteException {
        super(factory, timeProvider, logger, cacheMode, isSynchronous, quickMode, ignoredOperations, currentDate, configuration);
        // The database name and firm id come from the base context and are passed to
        // LocalStore.open together with the three static pools.
        String databaseName = super.getDatabaseName();
        int firmId = super.getFirmId();
        try {
            this.database = LocalStore.open(readPool,
                    connectionFactory,
                    writePool,
                    timeProvider,
                    configuration,
                    false,
                    databaseName,
                    true, 
                    firmId);
        } catch (DatabaseException ex) {
            // The new exception takes the cause of the DatabaseException, not the exception
            // itself, as its cause.
            throw new ParameterWriteException(Messages.getBundle().getString("TMiniMarketDatabase.Blad_przy_inicjalizowaniu_bazy"), ex.getCause());
        }              
        this.logger = logger;
        // The main store receives the schema from the opened local store before the local store
        // takes the main store's settings, so both depend on open having succeeded.
        mainStore.setSchemaInfo(this.database.getSchemaInfo());        
        this.database.applySettings(mainStore.getSettings());
    }
    
    /**
     * The offline state is pushed to both the base context and the local store, base first.
     */
    @Override
    public void setOffline(boolean offline) {
        super.setOffline(offline);
        database.setOffline(offline);
    }
    

    
    /**
     * Must run after construction: until it does, the handler is not set here, reportHelper and
     * priceCache are null, and the store has no listener or callback from this class.
     */
    @Override
    public void initialize() {
        // handler is assigned before super.initialize(), so the base initialization already sees
        // the MiniMarketHandler.
        handler = new MiniMarketHandler(this);
        super.initialize();
        reportHelper = new ItemCollection(logger, executor);
        priceCache = CustomerFactory.createPriceCache(logger, executor);
        // Listener and callback are registered last, after both helpers exist.
        registerListeners();
        registerCallbacks();
    }
    
    /**
     * Returns a new ProgressLatch on every call, so concurrent operations never share a latch.
     */
    static CompletionLatch getProgress() {
        return new ProgressLatch();
    }
    
    /**
     * Supplies a new MiniMarketDatabaseFactory and forwards the other arguments unchanged. It does
     * not call initialize, which has to be called separately.
     */
    public static MiniMarketDatabase create(TimeProvider timeProvider, Logger logger, CacheMode cacheMode,
                            boolean isSynchronous, boolean quickMode, String ignoredOperations,
                            ParsedDate currentDate, DatabaseConfiguration configuration) throws ParameterWriteException {
        return new MiniMarketDatabase(new MiniMarketDatabaseFactory(), timeProvider, logger, cacheMode, isSynchronous, quickMode, ignoredOperations,
                currentDate, configuration);
    }
    
    /**
     * Builds the report service from this context, the local store, the main application instance
     * and the logger.
     */
    @Override
    public ReportService createReports() {
        return ReportServiceFactory.create(this, this.database, pl.com.insoft.pcpos7.application.main.MainApplication.getInstance(), logger);
    }
    
    /**
     * Returns the category store's tree; getMainFilter uses it as the category configuration for
     * its table model.
     */
    @Override
    public CategoryTree getConfig() {
        return super.getCategoryStore().getTree();
    }

    /**
     * Returns the customer store's full list on the caller's thread, without a task.
     */
    @Override
    public CustomerList getCustomers() {
        return getCustomerStore().getAll();
    }

    /**
     * The database is closed first. shutdown() then stops new jobs on this executor and on the
     * one the services were built on, but lets already queued ones finish.
     */
    @Override
    public void close() {
        database.close();
        executor.shutdown();
        super.executor.shutdown();
    }

    /**
     * Builds a price view through CustomerFactory over priceCache, which is null until initialize
     * has run.
     */
    @Override
    public PriceView getPrices() {

        return CustomerFactory.createPriceView(priceCache);
    }

}
