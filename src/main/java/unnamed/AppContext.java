package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The data layer: the store that the DatabaseFactory opens and the services built on it. The
 * last context built is the one the terminal reaches through getInstance(). The static helpers
 * give the one logger and a new latch under the names the services call them by.
 */
public class AppContext {

    private static final Logger LOGGER = LoggerFactory.getLogger("PosData", null);
    private static AppContext instance = null;

    protected final ConfigDatabase mainStore;
    protected final ExecutorService executor = Executors.newCachedThreadPool();
    private final DatabaseConfiguration configuration;
    private final CacheMode cacheMode;
    private boolean offline = false;

    protected AppContext(DatabaseFactory factory, TimeProvider timeProvider, Logger logger, CacheMode cacheMode,
            boolean isSynchronous, boolean quickMode, String ignoredOperations, ParsedDate currentDate,
            DatabaseConfiguration configuration) throws ParameterWriteException {
        this.configuration = configuration;
        this.cacheMode = cacheMode;
        this.mainStore = factory.createStore(configuration);
        instance = this;
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Builds the services on the store.
     */
    public void initialize() {
        parameterManager = new ParameterManagerImpl(mainStore, MODULE_NAME);
        createProductService();
        initializeCashiers();
        posService = createPosService();
    }

    public String getDatabaseName() {
        return configuration.getDatabaseName();
    }

    public int getFirmId() {
        return configuration.getFirmId();
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public static Logger logger() {
        return LOGGER;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static Logger D() {
        return LOGGER;
    }

    public static CompletionLatch newLatch() {
        return new CompletionLatch();
    }

    public static CompletionLatch createLatch() {
        return newLatch();
    }

    public static CompletionLatch createCompletionLatch() {
        return newLatch();
    }

    public static CompletionLatch createNamedLatch(String name) {
        return new CompletionLatch(name);
    }

    public static CompletionLatch createTitledLatch(String title) {
        return createNamedLatch(title);
    }

    public static CompletionLatch C() {
        return newLatch();
    }

    /**
     * The module whose parameters the parameter manager reads and saves.
     */
    public static final String MODULE_NAME = "MiniMarket";
    private ParameterManager parameterManager;

    public ParameterManager getParameterManager() {
        return parameterManager;
    }

    // Products and stock. The product cache is the catalogue that MiniMarketDatabase reads too.

    protected MiniMarketHandler handler = null;
    protected ProductCache catalog = null;
    private ThreadedProductService productService;

    /**
     * Builds the catalogue and the product service over the store, and loads the catalogue,
     * through the data source's handler when one is set.
     */
    private void createProductService() {
        catalog = new ProductCache(mainStore, executor);
        productService = new ThreadedProductService(mainStore, cacheMode, executor, catalog, cacheMode);
        if (handler != null) {
            handler.refresh();
        } else {
            catalog.load();
        }
    }

    public ProductService getProductService() {
        return productService;
    }

    private CurrencyService currencyService;
    private PaymentFormService paymentFormService;
    private CashierService cashierService;

    /**
     * Builds the cashier service, which hears the store's changes of cashiers, and loads its
     * cashiers.
     */
    private void initializeCashiers() {
        currencyService = new CurrencyService(mainStore);
        paymentFormService = new PaymentFormService(mainStore);
        cashierService = new CashierService(mainStore, this, executor);
        cashierService.initialize();
        try {
            cashierService.flushBuffers();
        } catch (ParameterWriteException e) {
            getLogger().log(java.util.logging.Level.SEVERE, "Błąd wczytywania kasjerów", e);
        }
    }

    CurrencyService getCurrencyService() {
        return currencyService;
    }

    PaymentFormService getPaymentFormService() {
        return paymentFormService;
    }

    CashierService getCashierService() {
        return cashierService;
    }

    public CategoryStore getCategoryStore() {
        return new CategoryStore(mainStore);
    }

    public CustomerStore getCustomerStore() {
        return new CustomerStore(mainStore);
    }

    public BarcodeFormatStore getBarcodeFormatStore() {
        return new BarcodeFormatStore(mainStore);
    }

    public CardFormatStore getCardFormatStore() {
        return new CardFormatStore(mainStore);
    }

    // Documents, receipts and payment forms.
    private PosService posService;

    private PosService createPosService() {
        ThreadedPosService service = new ThreadedPosService(mainStore, executor);
        service.init();
        return service;
    }

    public PosService getPosService() {
        return posService;
    }
}
