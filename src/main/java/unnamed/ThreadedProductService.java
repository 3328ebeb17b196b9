/*
 * Implements ProductService by running almost every database operation as a task object on a
 * freshly started Thread. Each task receives this service, its arguments and a CompletionLatch
 * from AppContext.C(), and the calling method calls the latch's c() before it reads the task's
 * result and error fields. A non-null error field is rethrown, and the catch blocks turn
 * AsyncTaskException, ProductNotFoundException, InvalidProductException and ExecutionFailure into
 * ParameterReadException or ParameterWriteException, usually after logging through AppContext.D().
 * Lookups by code and by article ask productCache first when cacheMode is ALL. A few calls (stock
 * state, access rights, params, external id) go straight to the database on the calling thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.insoft.pcpos7.application.main.MainApplication;
import pl.com.insoft.pcpos7.application.main.PosContext;
import pl.com.insoft.pos72db.ArticleRecord;

/**
 * Holds the collaborators that every task constructor receives through `this`: the database, the
 * product cache and the two cache-mode flags. The blocked flag lets lockStock return success
 * without touching the database.
 */
class ThreadedProductService implements ProductService
{
    /**
     * Stays null until attach is called. Both createProductTableModel overloads call view.b(), so
     * attach must run before either of them or they end in a NullPointerException.
     */
    private ProductView view = null;

    ConfigDatabase database = null;
    ExecutorService executor;
    ProductCache productCache = null;

    /**
     * When true, lockStock returns true at once, with no task and no recipe lookup. Only
     * setBlocked changes it.
     */
    private boolean blocked = false;
    /**
     * Checked only in attach: NONE skips listener registration entirely, whatever cacheMode says.
     */
    private CacheMode preloadMode = CacheMode.ALL;
    /**
     * ALL makes getProductsByCode and getProductsByArticle consult productCache first. NONE
     * disables listener registration and makes addListener call the listener at once instead of
     * handing it to the cache.
     */
    private CacheMode cacheMode = CacheMode.ALL;

    /**
     * Konstruktor kontrolera towaru.
     *
     * @param database    - obiekt bazy
     * @param preloadMode - tryb wczytywania od razu wszystkich danych jak leci lub
     *                    dopiero potrzebne
     */
    public ThreadedProductService(ConfigDatabase database, CacheMode preloadMode,
                                  ExecutorService executor, ProductCache productCache,
                                  CacheMode cacheMode)
    {
        // Only stores the arguments. No listener is registered and no database access happens
        // until attach.
        this.database = database;
        this.preloadMode = preloadMode;
        this.executor = executor;
        this.productCache = productCache;
        this.cacheMode = cacheMode;
    }

    /**
     * Dołączenie do controllera refzentacji.
     *
     * @param view
     */
    public void attach(ProductView view)
    {
        this.view = view;
        // Listeners are registered only when both preloadMode and cacheMode differ from NONE. Each
        // call to attach builds and passes new listener instances again.
        if (preloadMode != CacheMode.NONE)
        {
            registerListeners();
        }
    }

    private void registerListeners()
    {
        if (cacheMode != CacheMode.NONE)
        {
            // Both listeners receive this service, so they can reach its database and cache
            // fields.
            database.a(new StockChangeListener(this));
            database.a(new BatchChangeListener(this));
        }
    }


    @Override
    public StockState getStockState()
    {
        // Runs synchronously on the caller's thread. buildProductInfo calls it twice per product
        // to decide whether stock is shown.
        return database.d();
    }


    @Override
    public boolean isConnected()
    {
        return database.K();
    }

    @Override
    public CaptionSource readStock(ConfigSection productId) throws ParameterWriteException
    {
        try
        {
            // This latch, task, thread and c() sequence is repeated in nearly every method below.
            // The task's fields are read only after latch.c() returns.
            CompletionLatch latch = AppContext.C();
            ReadStockTask task = new ReadStockTask(this, productId, latch);
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            if (task.b != null)
            {
                // Any exception, including one rethrown here or raised by Quantities.a, lands in
                // the single catch below. It is logged at SEVERE there, and the new exception
                // carries only a fixed message without the cause.
                throw task.b;
            }
            // task.a is converted by Quantities.a into the CaptionSource that callers compare
            // against.
            return Quantities.a(task.a);
        } catch (Exception e1)
        {
            AppContext.D().a(Level.SEVERE, "Błąd przy odczycie stanu z magazynu", e1);
            throw new ParameterWriteException("Wystąpił błąd przy odczycie stanu magazynu");
        }
    }


    @Override
    public boolean hasEnoughStock(ConfigSection productId, CaptionSource quantity) throws ParameterWriteException
    {
        CaptionSource recipeQuantity = readStock(productId);
        // When recipeQuantity.b(quantity) returns zero or more, the method answers true without
        // any recipe lookup.
        if (recipeQuantity.b(quantity) >= 0)
        {
            return true;
        }

        // When stock falls short, the product still counts as available if readRecipeTemplates
        // (with archive false) returns any non-null list. A product with recipe templates
        // therefore passes whatever the quantity is.
        StockQuery query = new StockQuery(productId, Quantities.a);
        RecipeTemplateList recipesSet = readRecipeTemplates(query, false);

        if (recipesSet != null)
        {
            return true;
        } else
        {
            return false;
        }
    }


    @Override
    public boolean lockStock(ConfigSection productId, CaptionSource q, LockMode movementType)
            throws ParameterWriteException
    {
        // This short-circuit comes before the recipe lookup and the task, so a blocked service
        // reports every lock as successful.
        if (blocked == true)
        {
            return true;
        }

        boolean result = false;
        boolean isMovement = false;

        // Chooses the isMovement flag passed to the task. YES sets it to true. NO sets it only
        // when a recipe template list exists for the product. Any other LockMode value leaves it
        // false. Example: NO with a non-null template list gives true; NO with null gives false.
        if (movementType == LockMode.YES)
        {
            isMovement = true;
        } else if (movementType == LockMode.NO)
        {
            StockQuery query = new StockQuery(productId, Quantities.a);
            RecipeTemplateList recipesSet = readRecipeTemplates
                    (query, false );

            if (recipesSet != null)
            {
                isMovement = true;
            }
        }

        try
        {
            CompletionLatch latch = AppContext.C();
            LockStockTask task = new LockStockTask(this, productId, q, isMovement,
                    latch);
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }
            // task.a must be non-null when no error was stored; it is unboxed, re-boxed and then
            // unboxed again by the boolean return type.
            result = task.a.booleanValue();
            return new Boolean(result);
        } catch (AsyncTaskException e2)
        {
            // AsyncTaskException and ExecutionFailure get identical logging and messages. Any
            // other exception from the recipe lookup above propagates as ParameterWriteException
            // from readRecipeTemplates itself.
            AppContext.D().a(Level.SEVERE, "Wystąpił błąd przy zapisie blokady ilości towaru", e2);
            throw new ParameterWriteException("Wystąpił błąd przy zapisie blokady ilości towaru");
        } catch (ExecutionFailure e3)
        {
            AppContext.D().a(Level.SEVERE, "Wystąpił błąd przy zapisie blokady ilości towaru", e3);
            throw new ParameterWriteException("Wystąpił błąd przy zapisie blokady ilości towaru");
        }
    }


    @Override
    public ProductRecord readProduct(ConfigSection productId)
            throws ParameterReadException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            ReadProductTask task = new ReadProductTask(this, productId, latch);
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            // The task has two error fields. b is checked before c, so when both are set only b is
            // thrown.
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }
            return task.a;
        } catch (AsyncTaskException e2)
        {
            // Only the AsyncTaskException path is logged. ProductNotFoundException and
            // ExecutionFailure are rethrown with their own message and nothing is written to the
            // log.
            AppContext.D().a(Level.SEVERE, "Wystąpił błąd przy odczycie produktu",
                    e2);
            throw new ParameterReadException("Błąd odczytu towaru", e2);
        } catch (ProductNotFoundException e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            throw new ParameterReadException(e4.getMessage(), e4);
        }
    }


    @Override
    public void setActive(ConfigSection productId, boolean active) throws ParameterWriteException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            SetActiveTask task = new SetActiveTask(this, productId, active,
                    latch);
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            // Unlike most tasks, SetActiveTask keeps its error in field a. The method returns
            // nothing on success.
            if (task.a != null)
            {
                throw task.a;
            }
        } catch (AsyncTaskException e2)
        {
            AppContext.D().a(Level.SEVERE, "Wystąpił błąd przy aktywacji produktu",
                    e2);
            throw new ParameterWriteException("Błąd aktywacji towaru", e2);
        } catch (ExecutionFailure e3)
        {
            throw new ParameterWriteException(e3.getMessage(), e3);
        }
    }

    @Override
    public String readProductSet(ConfigSection productId) throws ParameterWriteException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            ReadProductSetTask task = new ReadProductSetTask(this, productId, latch);
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            // The string stored in task.a is returned as is. It may be null if the task stored
            // nothing.
            if (task.b != null)
            {
                throw task.b;
            }

            return task.a;
        } catch (AsyncTaskException e2)
        {
            AppContext.D().a(Level.SEVERE, "Wystąpił błąd przy odczycie kompletu dla produktu",
                    e2);
            throw new ParameterWriteException("Błąd odczytu kompletu dla produktu", e2);
        } catch (ExecutionFailure e3)
        {
            throw new ParameterWriteException(e3.getMessage(), e3);
        }
    }

    @Override
    public ArrayList<ArticleRecord> readProductsForArticle(int articleId) throws Exception
    {
        // Runs on the calling thread with no wrapping, so any exception from the database reaches
        // the caller as declared.
        return database.i(articleId);
    }


    @Override
    public List<ProductInfo> readProductInfos(List<ProductRef> productIds) throws ParameterReadException
    {
        // Converts each ProductRef through its a() into the ConfigSection list the task expects.
        // An empty input gives an empty list to the task.
        List<ConfigSection> sectionIds = new ArrayList<ConfigSection>();
        for (ProductRef productId : productIds)
        {
            sectionIds.add(productId.a());
        }
        try
        {
            CompletionLatch latch = AppContext.C();
            ReadProductInfosTask task = new ReadProductInfosTask(this, sectionIds, latch);
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();

            // Only task.a is read here. No error field is inspected, so the caller receives
            // whatever the task stored. Only ExecutionFailure is translated.
            return  task.a;
        } catch (ExecutionFailure e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        }
    }


    @Override
    public ProductInfo readProductInfo(ConfigSection productId) throws ParameterReadException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            ReadProductInfoTask task = new ReadProductInfoTask(this,
                    productId, latch);
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            // Same two-field error order as readProduct: b first, then c.
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }
            return task.a;
        } catch (AsyncTaskException e2)
        {
            AppContext.D().a(Level.SEVERE, "Wystąpił błąd przy odczycie produktu",
                    e2);
            throw new ParameterReadException("Błąd odczytu towaru", e2);
        } catch (ProductNotFoundException e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            throw new ParameterReadException(e4.getMessage(), e4);
        }
    }


    @Override
    public ProductInfo readProductInfoByCode(String code) throws ParameterReadException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            // The task looks the product up by a code string instead of by ConfigSection. Errors
            // are mapped exactly as in readProductInfo.
            ReadProductInfoByCodeTask task = new ReadProductInfoByCodeTask(this,
                    code, latch);
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }

            return task.a;
        } catch (AsyncTaskException e2)
        {
            AppContext.D().a(Level.SEVERE, "Wystąpił błąd przy odczycie produktu",
                    e2);
            throw new ParameterReadException("Błąd odczytu towaru", e2);
        } catch (ProductNotFoundException e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            throw new ParameterReadException(e4.getMessage(), e4);
        }
    }

    @Override
    public void saveProduct(ProductSaveRequest request) throws ParameterWriteException
    {
        try
        {
            ProductRecord adaptedProduct;

            CompletionLatch latch = AppContext.C();
            // The record to save comes from the request. It may be replaced below by a merged copy
            // before it reaches the task.
            ProductRecord product4save = request.q();

            // When MainApplication.u() is true and AppSettings.c().aL() is false, a RecordValues
            // holding "SaveFleetCode" = true is merged into the product through RecordMerger.a.
            // The task then saves the merged record instead of the original.
            if (MainApplication.u() && AppSettings.c().aL() == false)
            {
                RecordValues v = new RecordValues();
                v.a("SaveFleetCode", true);
                product4save = RecordMerger.a(product4save, v);
            }

            SaveProductTask task = new SaveProductTask( this,
                    product4save, latch );
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();


            // This runs before the error checks. If the task left a record with a "ProductId"
            // entry whose a() is false, request.a(productId) is called even when an error is
            // thrown right after.
            adaptedProduct = task.a;
            if( adaptedProduct != null && adaptedProduct.k( "ProductId" ) )
            {
              ConfigSection productId = adaptedProduct.d( "ProductId" );
              if ( productId!=null && productId.a()==false)
              {
                request.a( productId );
              }
            }
            
            // This task has error fields c and d, checked in that order. Field b is not used here.
            if (task.c != null)
            {
                throw task.c;
            }

            if (task.d != null)
            {
                throw task.d;
            }
            // On success the whole record from the task is handed back to the request through an
            // overload of request.a.
            request.a(task.a);
        } catch (AsyncTaskException e2)
        {
            // AsyncTaskException and InvalidProductException are both logged at SEVERE. The
            // message thrown to the caller appends the cause's own message.
            AppContext.D().a(Level.SEVERE, "Wystąpił błąd przy zapisie produktu",
                    e2);
            throw new ParameterWriteException(
                    "Błąd podczas zapisu produktu: " + e2.getMessage(), e2);
        } catch (InvalidProductException e2)
        {
            AppContext.D().a(Level.SEVERE, "Wystąpił błąd przy zapisie produktu",
                    e2);
            throw new ParameterWriteException(
                    "Błąd podczas zapisu produktu: " + e2.getMessage(), e2);
        } catch (ProductNotFoundException e3)
        {
            throw new ParameterWriteException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            throw new ParameterWriteException(e4.getMessage(), e4);
        }
    }


    @Override
    public void writeProductsPrintLabel(HashSet<ConfigSection> productsId) throws ParameterWriteException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            WriteLabelTask task = new WriteLabelTask(this,
                    productsId, latch);
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            // Errors come only from field b. The method returns nothing on success.
            if (task.b != null)
            {
                throw task.b;
            }
        } catch (AsyncTaskException e2)
        {
            // The bracketed method name at the start of the message marks which label operation
            // failed, in both the log and the exception.
            AppContext.D().a(Level.SEVERE, "[writeProductsPrintLabel] Wystąpił błąd przy zapisie produktu",
                    e2);
            throw new ParameterWriteException(
                    "[writeProductsPrintLabel] Błąd podczas zapisu produktu: " + e2.getMessage(), e2);
        } catch (ExecutionFailure e4)
        {
            throw new ParameterWriteException(e4.getMessage(), e4);
        }
    }

    @Override
    public HashSet<ConfigSection> readProductsNotPrintLabel() throws ParameterWriteException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            ReadNotPrintLabelTask task = new ReadNotPrintLabelTask(this, latch );
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }

            // Returns the set stored by the task. The catch texts mirror those of
            // writeProductsPrintLabel, with their own bracketed prefix.
            return task.a;
        } catch (AsyncTaskException e2)
        {
            AppContext.D().a(Level.SEVERE, "[readProductsNotPrintLabel] Wystąpił błąd przy zapisie produktu",
                    e2);
            throw new ParameterWriteException(
                    "[readProductsNotPrintLabel] Błąd podczas zapisu produktu: " + e2.getMessage(), e2);
        } catch (ExecutionFailure e4)
        {
            throw new ParameterWriteException(e4.getMessage(), e4);
        }
    }

    private ConfigSection[] findProductsByCode(String code) throws ParameterReadException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            ReadProductsByCodeTask task = new ReadProductsByCodeTask(this, code, latch );
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }

            // Builds a new array of the same length, filled with the b() of each element the task
            // returned. An empty task result yields an empty array.
            ConfigSection[] taskResult = task.a;
            ConfigSection[] result = new ConfigSection[taskResult.length];
            for( int i = 0 ; i < taskResult.length ; i++ )
            {
              result[i] = taskResult[i].b();
            }
            return result;

            
        } catch (AsyncTaskException e2)
        {
            // The message is read from the resource bundle under
            // "TProductManager.Nie_ma_towaru_o_kodzie", with ": " and the code appended. It is
            // logged at FINE before the optional replacement below, so the log always keeps the
            // code.
            String message = Messages.a().getString(
                    "TProductManager.Nie_ma_towaru_o_kodzie")
                    + ": " + code;


            AppContext.D().a(Level.FINE, message);
            // When AppSettings.d().eN() is true, the exception carries a fixed Polish text telling
            // the shopper to put the item back or ask staff, in place of the message with the
            // code.
            if (AppSettings.d().eN())
            {
                message = "Nie znaleziono towaru! Odłóż towar lub poproś o pomoc kogoś z obsługi.";
            }
            throw new ParameterReadException(message, e2);

        } catch (ProductNotFoundException e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            // ExecutionFailure produces the same bundle text plus the code, but the new exception
            // has no cause attached.
            AppContext.D().a(Level.FINE, "Nie ma w bazie produktu o kodzie: " + code);
            throw new ParameterReadException(Messages.a().getString("TProductManager.Nie_ma_towaru_o_kodzie") + ": " + code);

        }
    }

    private ConfigSection[] findProductsByRange(String startCode, String endCode, boolean appendMode ) throws ParameterReadException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            FindProductsByRangeTask task = new FindProductsByRangeTask(this, startCode, endCode, appendMode, latch );
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }

            // The result array is rebuilt through b() exactly as in findProductsByCode.
            ConfigSection[] taskResult = task.a;
            ConfigSection[] result = new ConfigSection[taskResult.length];
            for( int i = 0 ; i < taskResult.length ; i++ )
            {
              result[i] = taskResult[i].b();
            }
            return result;

        } catch (AsyncTaskException e2)
        {
            // The same bundle key as findProductsByCode, but no code is appended, because a range
            // has two codes. The eN() replacement also applies.
            String message = Messages.a().getString(
                    "TProductManager.Nie_ma_towaru_o_kodzie");

            AppContext.D().a(Level.FINE, message );
            if (AppSettings.d().eN())
            {
                message = "Nie znaleziono towaru! Odłóż towar lub poproś o pomoc kogoś z obsługi.";
            }
            throw new ParameterReadException(message, e2);

        } catch (ProductNotFoundException e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            AppContext.D().a(Level.FINE, "Nie ma w bazie produktu o kodzie: " );
            throw new ParameterReadException(Messages.a().getString("TProductManager.Nie_ma_towaru_o_kodzie") + ": " );

        }
    }


    private ConfigSection[] findProductsByParams(ParsedDate startDate, ParsedDate endDate ) throws ParameterReadException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            FindProductsByParamsTask task = new FindProductsByParamsTask( this, startDate, endDate, latch );
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }

            // The result array is rebuilt through b() as in the other find methods.
            ConfigSection[] taskResult = task.a;
            ConfigSection[] result = new ConfigSection[taskResult.length];
            for( int i = 0 ; i < taskResult.length ; i++ )
            {
              result[i] = taskResult[i].b();
            }
            return result;

        } catch (AsyncTaskException e2)
        {
            // Unlike the code and range lookups, this path has no eN() replacement of the message.
            String message = Messages.a().getString(
                    "TProductManager.Nie_ma_towaru_o_kodzie");

            AppContext.D().a(Level.FINE, message );
            throw new ParameterReadException(message, e2);

        } catch (ProductNotFoundException e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            AppContext.D().a(Level.FINE, "Nie ma w bazie produktów o podanych parametrach" );
            throw new ParameterReadException(Messages.a().getString("TProductManager.Nie_ma_towaru_o_kodzie") + ": " );

        }
    }

    /**
     * Unlike the other finders, this one throws no checked exception. It never checks the task's
     * error fields, and it reads its result from field b, not a.
     */
    private ConfigSection[] readProductsByArticleId(Integer articleId )
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            FindProductsByArticleTask task = new FindProductsByArticleTask(
                    this, articleId, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.c();
            return task.b;
            
        } catch (ExecutionFailure e4)
        {
            // An ExecutionFailure is only logged at FINE, and control falls through to the
            // empty-array return.
            AppContext.D().a(Level.FINE, "Błąd listenera przy odczycie "
                    + "produktów w oparciu o articleId " + " :" + articleId);
        }
        
        return new ConfigSection[0];
    }

    @Override
    public ConfigSection[] getProductsByCode(String code) throws ParameterReadException
    {
        ConfigSection[] result;

        // In ALL mode a CacheMissException is logged at FINE and answered by a database query
        // through findProductsByCode. Other modes always query the database. Database failures
        // surface as ParameterReadException.
        if (cacheMode == CacheMode.ALL)
        {
            try
            {
                result = productCache.a(code);
            } catch (CacheMissException e)
            {
                AppContext.D().a(Level.FINE, "Nie ma w buforze produktu o kodzie: "
                        + code);
                result = findProductsByCode(code);
            }
        } else
        {
            result = findProductsByCode(code);
        }

        return result;
    }

    @Override
    public ConfigSection[] getProductsByArticle(int articleId)
    {
        ConfigSection[] result = new ConfigSection[0];
        // In ALL mode a cache miss is logged and, as in getProductsByCode, the database is asked.
        // Other modes go to the database at once; it yields an empty array on ExecutionFailure.
        if (cacheMode == CacheMode.ALL)
        {
            try
            {
                result = productCache.k(articleId);
            } catch (CacheMissException e)
            {
                AppContext.D().a(Level.FINE, "Nie ma w buforze produktów o artykule: "
                        + articleId);
                result = readProductsByArticleId(articleId);
            }
        } else
        {
            result = readProductsByArticleId(articleId);
        }

        return result;
    }

    @Override
    public ConfigSection[] getProductsByRange(String startCode, String endCode, boolean appendMode) throws ParameterReadException
    {
        // Range lookups never consult productCache, whatever the cacheMode.
        return findProductsByRange(startCode, endCode, appendMode );
    }


    @Override
    public ConfigSection[] getProductsByParams(ParsedDate startDate, ParsedDate endDate) throws ParameterReadException
    {
        // Date-parameter lookups also bypass productCache.
        return findProductsByParams( startDate, endDate );
    }


    @Override
    public HashMap<String, CaptionSource> readStockBySerialNumbers(String[] serials) throws ParameterReadException
    {

        try
        {
            CompletionLatch latch = AppContext.C();
            // All serial numbers go to one task, and the result maps each serial string to a
            // CaptionSource.
            ReadSerialStockTask task = new ReadSerialStockTask( this, serials, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }
            return task.a;


        } catch (AsyncTaskException e2)
        {
            // Arrays.toString renders the serials in the messages. For example, {"A1","B2"}
            // appears as "[A1, B2]".
            AppContext.D().a(Level.FINE, "Nie ma w bazie towaru o "
                    + "numerze seryjnym: " + Arrays.toString(serials));
            throw new ParameterReadException(
                              "Nie ma towaru o numerze seryjnym: " + Arrays.toString(serials),
                              e2);

        } catch (ProductNotFoundException e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            AppContext.D().a(Level.FINE, "Nie ma w bazie produktu o "
                    + "numerze seryjnym: " + Arrays.toString(serials));
            throw new ParameterReadException(
                              "Nie ma towaru o numerze seryjnym: " + Arrays.toString(serials));
        }
    }


    @Override
    public ProductRecord[] readProductsBySerialNumber(String serial) throws ParameterReadException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            ReadProductsBySerialTask task = new ReadProductsBySerialTask(
                    this, serial, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }
            // Returns every record the task found for the one serial, as an array.
            return task.a;

        } catch (AsyncTaskException e2)
        {
            AppContext.D().a(Level.FINE, "Nie ma w bazie towaru o "
                    + "numerze seryjnym: " + serial);
            throw new ParameterReadException("Nie ma towaru o numerze "
                              + "seryjnym: " + serial, e2);

        } catch (ProductNotFoundException e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            AppContext.D().a(Level.FINE, "Nie ma w bazie produktu o "
                    + "numerze seryjnym: " + serial);
            throw new ParameterReadException(
                              "Nie ma towaru o numerze seryjnym: " + serial);
        }
    }


    @Override
    public HashMap<String, RecordList> readBatchesForProducts(ConfigSection[] products) throws ParameterReadException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            // The result map is keyed by String, with one RecordList per key, all built by a
            // single task for the whole product array.
            ReadBatchesTask task = new ReadBatchesTask( this, products, latch );
            Thread thread = new Thread(task);
            thread.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }

            return task.a;

        } catch (AsyncTaskException e2)
        {
            // Neither message names the product, because the input is an array.
            AppContext.D().a(Level.FINE, "Nie ma partii dla towaru: ");
            throw new ParameterReadException("Nie ma partii dla towaru: ", e2);
        } catch (ProductNotFoundException e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            AppContext.D().a(Level.FINE, "Nie ma partii dla towaru: ");
            throw new ParameterReadException("Nie ma partii dla towaru: ");
        }
    }


    @Override
    public void deleteProduct(ConfigSection productId) throws ParameterWriteException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            DeleteProductTask task = new DeleteProductTask(this, productId, latch );
            Thread treahd = new Thread(task);
            treahd.start();
            latch.c();
            // As in setActive, the error lives in field a. Both failure kinds are logged at SEVERE
            // and wrapped with an empty second argument.
            if (task.a != null)
            {
                throw task.a;
            }
        } catch (AsyncTaskException e2)
        {
            AppContext.D().a(Level.SEVERE, "Błąd podczas "
                              + "usuwania produktu", e2);
            throw new ParameterWriteException("Błąd podczas usuwania produktu",
                              "", e2);
        } catch (ExecutionFailure e4)
        {
            AppContext.D().a(Level.SEVERE, "Błąd podczas "
                              + "usuwania produktu", e4);
            throw new ParameterWriteException("Błąd podczas usuwania produktu",
                              "", e4);
        }
    }


    @Override
    public ProductTableModel createProductTableModel()
    {
        // Passes productCache, three PosContext values, the attached view's b() and the
        // AppContext.D() logger to ProductTableFactory.a, with both trailing flags false.
        return ProductTableFactory.a(productCache, PosContext
                .h(), PosContext.g(), view.b(), PosContext.i(),
                AppContext.D(), false, false );
    }


    @Override
    public ProductTableModel createProductTableModel(boolean showStock)
    {
        // Identical to the no-argument overload except that the last flag is the caller's
        // showStock.
        return ProductTableFactory.a(productCache, PosContext
                .h(), PosContext.g(), view.b(), PosContext.i(),
                AppContext.D(), false, showStock );
    }


    @Override
    public boolean hasProductAccess()
    {
        // Runs synchronously. The only right this service asks about is AccessRight.PRODUCT.
        return database.a(AccessRight.PRODUCT);
    }


    @Override
    public ProductRecord readProductOrNull(ConfigSection id)
    {
        // Failures arrive here as the checked ParameterWriteException thrown by the @SneakyThrows
        // helper. A null is returned only if the task itself stored null in a.
        return loadProductOrThrow(id);
    }


    // ParameterWriteException leaves this method undeclared
    @SneakyThrows
    private ProductRecord loadProductOrThrow(ConfigSection productId)
    {
            try
            {
                CompletionLatch t = AppContext.C();
                // The single id is wrapped in a one-element array because ReadProductOrFailTask
                // takes an array.
                ConfigSection[] ids = new ConfigSection[]{productId};
                ReadProductOrFailTask task = new ReadProductOrFailTask(this, ids, t);
                Thread th = new Thread(task);
                th.start();
                t.c();
                if (task.b != null)
                {
                    throw task.b;
                }
                return task.a;
            } catch (AsyncTaskException ex)
            {
                AppContext.D().a(Level.SEVERE,
                                  "Brak produktu w bazie", ex);
                throw new ParameterWriteException("Brak produktu w bazie", "", ex);
            } catch (ExecutionFailure ex)
            {
                AppContext.D().a(Level.SEVERE,
                                  "Brak produktu w bazie", ex);
                throw new ParameterWriteException("Brak produktu w bazie", "", ex);
            }
    }


    @Override
    public ProductRecord readProductForBatch(ConfigSection productId,
                                             ParsedDate batchDate) throws ParameterWriteException
    {

        return readProductBatch(productId, batchDate);
    }

    private ProductRecord readProductBatch(ConfigSection productId, ParsedDate batchDate) throws ParameterWriteException
    {
        try
        {
            CompletionLatch t = AppContext.C();
            // The batch date is passed to the task after the latch. The result is one record,
            // taken from task.a.
            ReadBatchProductTask task = new ReadBatchProductTask(this, productId, t, batchDate );
            Thread th = new Thread( task );
            th.start();
            t.c();
            if (task.b != null)
            {
                throw task.b;
            }
            return task.a;
        } catch (AsyncTaskException ex)
        {
            AppContext.D().a(Level.SEVERE,
                              "Brak produktu w bazie", ex);
            throw new ParameterWriteException("Brak produktu w bazie", "", ex);
        } catch (ExecutionFailure ex)
        {
            AppContext.D().a(Level.SEVERE,
                              "Brak produktu w bazie", ex);
            throw new ParameterWriteException("Brak produktu w bazie", "", ex);
        }
    }


    @Override
    public ProductRecord getProduct(ConfigSection productId) throws ParameterWriteException
    {
        // Wraps the id in a one-element array and returns element 0. A null or empty result from
        // readProducts would throw an unchecked exception here rather than
        // ParameterWriteException.
        return readProducts(new ConfigSection[]{productId})[0];
    }

    private ProductRecord[] readProducts(ConfigSection[] ids) throws ParameterWriteException
    {
        try
        {
            CompletionLatch t = AppContext.C();
            // All ids go to one task, and the returned array comes straight from task.a.
            ReadProductsTask task = new ReadProductsTask(this, ids,
                              t);
            Thread th = new Thread(task);
            th.start();
            t.c();
            if (task.b != null)
            {
                throw task.b;
            }
            return task.a;
        } catch (AsyncTaskException ex)
        {
            AppContext.D().a(Level.SEVERE,
                              "Brak produktu w bazie", ex);
            throw new ParameterWriteException("Brak produktu w bazie", "", ex);
        } catch (ExecutionFailure ex)
        {
            AppContext.D().a(Level.SEVERE,
                              "Brak produktu w bazie", ex);
            throw new ParameterWriteException("Brak produktu w bazie", "", ex);
        }
    }



    @Override
    public void addListener(ProductListener listener)
    {
        // When a cache is in use, the listener is handed to productCache.a, even if it is null.
        // With cacheMode NONE there is no cache to notify from, so a non-null listener gets a()
        // called at once and a null one is ignored.
        if (cacheMode != CacheMode.NONE)
        {
            productCache.a(listener);
        } else if (listener != null)
        {
            listener.a();
        }
    }

    @Override
    public boolean hasStockAccess()
    {
        // Runs on the calling thread with no exception wrapping.
        return database.e();
    }


    @Override
    public RecipeLinkList readRecipeTemplateList(ArrayList<StockQuery> queries,
                                                 boolean archive ) throws ParameterWriteException
    {
        try
        {
           CompletionLatch latch = AppContext.C();
           // The task receives the whole list of queries and false as its last argument. The list
           // comes back in task.c, while task.b holds any error.
           ReadRecipeListTask task = new ReadRecipeListTask(this, queries,
                             latch, false );
           Thread thread = new Thread(task);
           thread.start();
           latch.c();
           if (task.b != null)
           {
               throw task.b;
           }

           return task.c;

       } catch (AsyncTaskException e2)
       {
           AppContext.D().a(Level.SEVERE,
                   "Błąd przy odczycie listy zworców receptur do drukfiska", e2);
           throw new ParameterWriteException("Błąd przy odczycie listy zworców receptur do drukfiska", "", e2 );
       } catch (ExecutionFailure ex)
       {
           AppContext.D().a(Level.SEVERE,
                             "Brak produktu w bazie", ex);
           throw new ParameterWriteException("Brak produktu w bazie", "", ex);
       }
    }


    @Override
    public RecipeTemplateList readRecipeTemplates( StockQuery query,
                                                  boolean archive ) throws ParameterWriteException
    {
        try
        {
           CompletionLatch latch = AppContext.C();
           // Here the caller's archive flag is passed to the task. As with the other recipe reads,
           // the result is in task.c.
           ReadRecipeTemplatesTask task = new ReadRecipeTemplatesTask(this, query,
                             latch, archive );
           Thread thread = new Thread(task);
           thread.start();
           latch.c();
           if (task.b != null)
           {
               throw task.b;
           }

           return task.c;

       } catch (AsyncTaskException e2)
       {
           AppContext.D().a(Level.SEVERE,
                   "Błąd przy odczycie listy wzorców receptur do drukfiska", e2);
           throw new ParameterWriteException("Błąd przy odczycie listy wzorców receptur do drukfiska", "", e2 );
       } catch (ExecutionFailure ex)
       {
           AppContext.D().a(Level.SEVERE,
                             "Brak produktu w bazie", ex);
           throw new ParameterWriteException("Brak produktu w bazie", "", ex);
       }
    }


    @Override
    public RecipeTemplateList readFilteredRecipeTemplates( StockQuery query,
                                                          ArrayList<StockQuery> dimensions, boolean archive ) throws ParameterWriteException
    {
        try
        {
           CompletionLatch latch = AppContext.C();
           // The task also receives the dimension queries, and false is passed as its last
           // argument.
           ReadFilteredRecipeTask task = new ReadFilteredRecipeTask(this, query,
                             dimensions, latch, false );
           Thread thread = new Thread(task);
           thread.start();
           latch.c();
           if (task.b != null)
           {
               throw task.b;
           }

           return task.c;

       } catch (AsyncTaskException e2)
       {
           AppContext.D().a(Level.SEVERE,
                   "Błąd przy odczycie listy wzorców receptur do drukfiska", e2);
           throw new ParameterWriteException("Błąd przy odczycie listy wzorców receptur do drukfiska", "", e2 );
       } catch (ExecutionFailure ex)
       {
           AppContext.D().a(Level.SEVERE,
                             "Brak produktu w bazie", ex);
           throw new ParameterWriteException("Brak produktu w bazie", "", ex);
       }
    }

    @Override
    public ConfigSection readProductIdByExtId( String extId ) throws ParameterWriteException
    {
        try
        {
            // Runs on the calling thread. Every Throwable, including errors, is logged at SEVERE
            // with a method-name prefix and wrapped in ParameterWriteException.
            return  database.k( extId );
        } catch (final Throwable e)
        {
           AppContext.D().a(Level.SEVERE, "[readProductIdByExtId] "+e.getMessage(), e);
           throw new ParameterWriteException("Błąd przy odczycie id towaru dla podanego ExternalId", "", e);
        }
    }

    @Override
    public void setBlocked(boolean blocked)
    {
        // Affects only later lockStock calls. No task or thread reads this flag in the code shown.
        this.blocked = blocked;
    }

    @Override
    public ProductRecord[] readProductsByIds(ConfigSection[]ids) throws ParameterWriteException
    {
        // Same task and error mapping as getProduct, but the whole array is returned.
        return readProducts(ids);
    }
  
    @Override
    public HashMap<Integer,ProductRecord> readProductsById(ConfigSection[] ids) throws ParameterWriteException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            // Unlike readProductsByIds, the task returns a map keyed by Integer instead of an
            // array.
            ReadProductsByIdTask task = new ReadProductsByIdTask(this, ids, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }
            return task.a;
        } catch (AsyncTaskException ex)
        {
          AppContext.D().a(Level.SEVERE, "Brak produktu w bazie", ex);
          throw new ParameterWriteException("Brak produktu w bazie", "", ex);
        } catch (ExecutionFailure ex)
        {
          AppContext.D().a(Level.SEVERE, "Brak produktu w bazie", ex);
          throw new ParameterWriteException("Brak produktu w bazie", "", ex);
        }        
    }


    @Override
    public ProductRecord readBatchProfile( int batchId) throws ParameterReadException
    {
        try
        {
            CompletionLatch latch = AppContext.C();
            // The batch id is an int passed straight to the task. Errors in b and c are checked in
            // that order, as in the product reads.
            ReadBatchProfileTask task = new ReadBatchProfileTask(
                              this, batchId, latch);
            Thread thread = new Thread(task);
            thread.start();
            latch.c();
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }
            return task.a;

        } catch (AsyncTaskException e2)
        {
            AppContext.D().a(Level.FINE, "Nie ma profilów parti dla id: "
                              + batchId);
            throw new ParameterReadException("Nie ma profilów parti dla id: "
                              + batchId, e2);

        } catch (ProductNotFoundException e3)
        {
            throw new ParameterReadException(e3.getMessage(), e3);
        } catch (ExecutionFailure e4)
        {
            AppContext.D().a(Level.FINE, "Nie ma profilów parti dla id: "
                              + batchId);
            throw new ParameterReadException(
                              "Nie ma profilów parti dla id: " + batchId);
        }
    }

    @Override
    public ArrayList<ProductRecord> readProductsWithOptions(ConfigSection[]ids, boolean active, boolean profile) throws ParameterWriteException
    {

        try
        {
            CompletionLatch t = AppContext.C();
            // The active and profile flags go to the task after the latch. Errors map as in
            // readProduct, but into ParameterWriteException.
            ReadProductsOptionsTask task = new ReadProductsOptionsTask(this, ids, t, active, profile);
            Thread th = new Thread(task);
            th.start();
            t.c();
            if (task.b != null)
            {
                throw task.b;
            }
            if (task.c != null)
            {
                throw task.c;
            }
            return task.a;
        } catch (AsyncTaskException ex)
        {
            AppContext.D().a(Level.SEVERE,
                              "Wystąpił błąd przy odczycie produktu", ex);
            throw new ParameterWriteException("Błąd odczytu towaru", ex);
        } catch (ProductNotFoundException ex)
        {
            throw new ParameterWriteException(ex.getMessage(), ex);
        } catch (ExecutionFailure ex)
        {
            throw new ParameterWriteException(ex.getMessage(), ex);
        }
    }


    @Override
    public HashMap<String, String> readProductParams( int id ) throws ParameterWriteException
    {
        try
        {
            // Runs synchronously on the caller's thread. Only AsyncTaskException is wrapped; the
            // cause's message is reused.
            return database.f( id );

        } catch (AsyncTaskException e2)
        {
            throw new ParameterWriteException(e2.getMessage(), e2 );
        }
    }

    @Override
    public void saveProductParams(int id, HashMap<String,String> params ) throws ParameterWriteException
    {
        try
        {
            // Same direct call pattern as readProductParams, writing the whole map for the given
            // id.
            database.a( id, params );
        } catch (AsyncTaskException e2)
        {
            throw new ParameterWriteException(e2.getMessage(), e2 );
        }
    }

    /**
     * Builds one ProductInfo from direct database calls, so it runs on whatever thread calls it.
     * The record comes from database.p. Its unit is resolved by passing the "UnitNameId" entry
     * through database.f and UnitFactory.a.
     */
    final ProductInfo buildProductInfo( ConfigSection productId ) throws Exception
    {
        ProductRecord adaptedProduct = database.p( productId );

        UnitOfMeasure unit = UnitFactory.a( database.f( adaptedProduct.d( "UnitNameId" ) ) );

        // Stock counts as visible for StockState YES or INFO. For any other state the caption
        // stays at Quantities.a and no stock read happens.
        boolean stockVisible = getStockState() == StockState.YES ||
                               getStockState() == StockState.INFO;
        CaptionSource stockCaption = Quantities.a;
        if ( stockVisible )
        {
           // readStock starts its own thread and latch, so a visible-stock product costs an extra
           // task. Its failure arrives here as ParameterWriteException.
           stockCaption = readStock( productId );
        }

        ArrayList<String[]>categories = new ArrayList<String[]>();

        // For each "Categories" entry, the entry's "CatVal" is compared with every value of the
        // category named by "Cat". Each comparison that returns 0 adds a pair of [value's c(),
        // list's d()]. Example: two categories with one matching value each yield two pairs.
        RecordList categList = adaptedProduct.i( "Categories" );
        for( int i=0; i < categList.b() ; i++ )
        {
            ConfigSection value = ( (ProductRecord) categList.a( i ) ).d( "CatVal" );
            ConfigSection category = ((ProductRecord) categList.a( i )).d( "Cat" );
            CategoryList catValuesList = CategoryFactory.a( database.s( category ) );
            for( int j=0; j < catValuesList.g() ; j++ )
            {
                boolean match = (catValuesList.a(j).a().a(value) == 0);
                if ( match )
                {
                    String[]pair = new String[2];
                    pair[0] = catValuesList.a( j ).c();
                    pair[1] = catValuesList.d();
                    categories.add( pair );
                }
            }
        }

          // Combines the record, stock flag and caption, unit and category pairs with
          // PosContext.d() and a value from MainApplication.ae().a(DateParser.a()) into the final
          // ProductInfo.
          return ProductTableFactory.a( adaptedProduct, stockVisible, stockCaption,
          unit, categories, PosContext.d(), MainApplication.ae().a(
                            DateParser.a() ) );
    }

    /**
     * Reads one row per cursor step while c() returns true. Each row becomes a ProductNameInfo
     * holding the resolved id and the "Name" and "Barcode" fields.
     */
    List<ProductInfo> readProductNames( List<ConfigSection>productIds) 
    {
        RecordCursor findProductsCursor = null;

        List<ProductInfo> productNames = new ArrayList<ProductInfo>();
        try
        {
          findProductsCursor = database.a( productIds );
            while ( findProductsCursor.c())
            {
                ProductRecord productDto = findProductsCursor
                        .b();
                ProductNameInfo prod = new ProductNameInfo();
                // The id is taken from the row's "ProductId", turned into a ConfigSection by
                // RecordMerger.a, and passed through IdResolver before it is stored on the info.
                ConfigSection cfgSection = RecordMerger.a( productDto.f( "ProductId" ) );
                prod.a( IdResolver.a().a( cfgSection ) );
                prod.c( productDto.g("Name") );
                prod.b( productDto.g("Barcode") );
                productNames.add( prod );
            }
        }catch (Exception e)
        {
            // Any failure is printed, and the items gathered so far are returned instead of an
            // exception. The caller cannot tell a partial list from a complete one.
            e.printStackTrace();
            return productNames;
        } finally
        {
            // Runs on success and on failure, calling a() on the cursor only when database.a
            // actually returned one.
            if ( findProductsCursor != null )
                findProductsCursor.a();
        }
        return productNames;
    }
}
