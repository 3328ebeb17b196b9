/*
 * Reads and writes application parameters kept in a ConfigDatabase, scoped either by the
 * moduleName given at construction or by an explicit module or ConfigSection argument.
 * Single-value reads and writes call the database directly on the caller's thread. Deletes, bulk
 * queries, workstation and cash-group lookups, getConfigValue, saveConfigValue and
 * removeConfigValue instead start a task on a new Thread and block on a CompletionLatch, then
 * rethrow on the caller's thread any failure the task recorded. Failures are wrapped in
 * ParameterReadException or ParameterWriteException, mostly after a SEVERE log entry. The many
 * typed getters read one coded string and map it to a boolean or enum, and a few keep their first
 * successful answer in instance fields, so a later change in the store is not seen by this
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import pl.com.insoft.pcpos7.application.main.MainApplication;
import pl.com.insoft.pos72db.ParameterName;

/**
 * Implementation of ParameterManager.
 */
class ParameterManagerImpl implements ParameterManager {
    /**
     * Backing store for every read and write in this class; no method checks it for null, so the
     * constructor must receive a usable instance.
     */
    ConfigDatabase database = null;
    /**
     * Module scope used by getParameter, readParameter, saveParameter, deleteParameter,
     * deleteParameters, queryRecords and queryParameterMap; methods that declare their own
     * moduleName parameter shadow this field and ignore it.
     */
    String moduleName = "";
    /**
     * Memoised answer of isPriceFifoInPriceStore: null until a read succeeds, after which every
     * later call returns it without touching the database.
     */
    private Boolean priceFifoCache = null;
    /**
     * Memoised answer of getDeliveryInTransit; it stays null when the stored value is not 0, 1 or
     * 2, so in that case the database is read again on each call.
     */
    private Integer deliveryInTransitCache = null;
    /**
     * Memoised answer of isSupportProductSerialNumbers, filled on the first successful read,
     * including when the value comes from the AppSettings fallback.
     */
    private Boolean serialNumbersCache = null;
    /**
     * Memoised lookup mode for receipts; any successful read sets it to one of three modes, so
     * after that it is never null again.
     */
    private LotLookupMode lotNumberReceiptCache = null;
    /**
     * Memoised lookup mode for other documents, filled under the same rules as the receipt cache
     * above.
     */
    private LotLookupMode lotNumberOtherCache = null;
    private Boolean orderLimitCache = null;
    /**
     * Memoised answer of isEditableMultiplierOnItem; only a failed read leaves it null.
     */
    private Boolean editableMultiplierCache = null;
    /**
     * Assigned by isVatRecalcInRates on every successful call before being returned, rather than
     * checked first, so that method reads the database each time.
     */
    private Boolean vatRecalcCache = null;
    private Boolean supportArticleCache = null;
    /**
     * Built once in the constructor over the same database and returned as the same object by
     * every getPcmSettings call.
     */
    private PcmSettingsImpl pcmSettings = null;
    
    ParameterManagerImpl(ConfigDatabase database, String moduleName) {
        this.database = database;
        this.moduleName = moduleName;
        // Created here so that getPcmSettings can hand it out without a null check or a lazy
        // build.
        pcmSettings = new PcmSettingsImpl(database);
    }

    /**
     * Synchronous read in this instance's module; any Throwable from the database, runtime errors
     * included, is wrapped in ParameterReadException, so callers only handle one checked type.
     */
    @Override
    public String getParameter(String privilegeGroup, String name) throws ParameterReadException {
        try {
            return database.fetchParameterFrom(moduleName, privilegeGroup, name);
        } catch (Throwable e) {
            throw new ParameterReadException("Błąd odczytu parametru", e);
        }
    }

    /**
     * Same scoping and wrapping as getParameter, but it goes through the database's
     * fetchParameterValue call instead of fetchParameterFrom.
     */
    @Override
    public String readParameter(String privilegeGroup, String name) throws ParameterReadException {
        try {
            return database.fetchParameterValue(moduleName, privilegeGroup, name);
        } catch (Throwable e) {
            throw new ParameterReadException("Błąd odczytu parametru", e);
        }
    }
    
    /**
     * Runs the query on a fresh thread while the caller blocks on the latch, then returns the
     * task's cursor unread; closing it is left to the caller, whereas queryParameterMap closes its
     * own cursor.
     */
    @Override
    public RecordCursor queryRecords(String[] groups) throws ParameterReadException {
        try {
            // The latch links only this call and its task: the task receives it through its
            // constructor and the caller waits on it just below.
            CompletionLatch latch = AppContext.createCompletionLatch();
            QueryRecordsTask task = new QueryRecordsTask(this, latch, moduleName, groups);
            (new Thread(task)).start();
            // Blocks until the task releases the latch; task.failure and task.result are read only
            // after this returns, so the task has to store them before releasing it.
            latch.await();
            // A failure captured on the worker thread is rethrown here on the caller's thread, so
            // the catch clauses below can log or wrap it.
            if (task.failure != null) {
                throw task.failure;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            throw new ParameterReadException("Błąd odczytu parametru", e);
        } catch (ExecutionFailure e) {
            throw new ParameterReadException("Błąd odczytu parametru", e);
        }
    }
    
    /**
     * Turns the rows of the worker's cursor into a name-to-value map. If two rows share a name,
     * the row read last wins, because HashMap.put replaces the earlier entry. Failures are
     * reported as ParameterWriteException, as the signature declares.
     */
    @Override
    public HashMap<String, String> queryParameterMap(String[] groups) throws ParameterWriteException 
    {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            QueryParameterMapTask task = new QueryParameterMapTask(this, latch, moduleName, groups);
            new Thread(task).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
            
            HashMap<String, String> parameterMap = new HashMap<>();
            try {
                // Rows are consumed in cursor order, and each one must expose a name and a value
                // column.
                while (task.cursor.hasNext()) {
                    ProductRecord r = task.cursor.next();
                    parameterMap.put(r.getString("name"), r.getString("value"));
                }
            } catch (Exception e) {
                // An error while iterating fails the read, so the caller never takes a partial map.
                throw new ParameterWriteException("Błąd odczytu parametru", e);
            } finally {
                // Closing in finally releases the cursor whether the loop finished or threw; the
                // null guard keeps close from raising a second error when the task left no cursor.
                if (task.cursor != null) {
                    task.cursor.close();
                }
            }
            
            // An empty map when the cursor held no rows; the method never returns null.
            return parameterMap;
            
        } catch (AsyncTaskException ex) {
            throw new ParameterWriteException("Błąd odczytu parametru", ex);
        } catch (ExecutionFailure ex) {
            throw new ParameterWriteException("Błąd odczytu parametru", ex);
        }
    }

    /**
     * Synchronous write into this instance's module; the error is logged at SEVERE before being
     * wrapped, so it is recorded even if a caller later swallows the exception.
     */
    @Override
    public void saveParameter(String privilegeGroup, String name, String value) throws ParameterWriteException {
        try {
            database.storeParameterFrom(moduleName, privilegeGroup, name, value);
        } catch (Throwable e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu parametru do bazy", e);
            throw new ParameterWriteException("Błąd podczas zapisu parametru do bazy", "", e);
        }
    }

    /**
     * Deletes one parameter of this module on a worker thread and waits for it to finish; both
     * failure types get the same log line and wrapper.
     */
    @Override
    public void deleteParameter(String privilegeGroup, String name) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            DeleteParameterTask task = new DeleteParameterTask(this, latch, moduleName, privilegeGroup, name);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);            
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);            
        }
    }

    /**
     * Plural counterpart with the same arguments, run by DeleteParametersTask; which rows the name
     * selects is decided by that task.
     */
    @Override
    public void deleteParameters(String privilegeGroup, String name) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            DeleteParametersTask task = new DeleteParametersTask(this, latch, moduleName, privilegeGroup, name);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);            
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);                        
        }
    }

    /**
     * Thread-and-latch lookup that returns the task's workstations cursor, with onlyActive
     * forwarded to the task unchanged.
     */
    @Override
    public RecordCursor getWorkstations(boolean onlyActive) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            QueryWorkstationsTask task = new QueryWorkstationsTask(this, latch, onlyActive);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
            return task.workstations;
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu listy stanowisk", e);
            throw new ParameterWriteException("Błąd podczas odczytu listy stanowisk", "", e);                        
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu listy stanowisk", e);
            throw new ParameterWriteException("Błąd podczas odczytu listy stanowisk", "", e);                                    
        }
    }
    
    /**
     * Unlike getWorkstations, this calls the database directly on the caller's thread and wraps
     * nothing, so any runtime error reaches the caller as thrown.
     */
    @Override
    public RecordCursor getWorkstationsFiltered(boolean onlyActive, WorkstationFilter[] filters) {
        return database.fetchWorkstations(onlyActive, filters);
    }
    

    /**
     * Returns the list built by QueryCashGroupsTask once the latch opens; an ExecutionFailure is
     * logged and wrapped in ParameterWriteException.
     */
    @Override
    public ArrayList<CashGroup> getCashGroups(boolean onlyActive) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            QueryCashGroupsTask task = new QueryCashGroupsTask(this, latch, onlyActive);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
            return task.cashGroups;
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu listy grup kas", e);
            throw new ParameterWriteException("Błąd podczas odczytu listy grup kas", "", e);                        
        }
    }

    /**
     * Same as getParameter, except that the module comes from the argument, which shadows the
     * field, so callers can read another module's parameters.
     */
    @Override
    public String getParameterFrom(String moduleName, String priviledgeGroup, String name) throws ParameterReadException {
        try {
            return database.fetchParameterFrom(moduleName, priviledgeGroup, name);
        } catch (Throwable e) {
            throw new ParameterReadException("Błąd odczytu parametru", e);
        }
    }

    /**
     * Stores into the caller-given module through the same database call as saveParameter; only
     * the log and exception texts differ.
     */
    @Override
    public void saveCurrencyParameter(String moduleName, String privilegeGroup, String name, String value) throws ParameterWriteException {
        try {
            database.storeParameterFrom(moduleName, privilegeGroup, name, value);
        } catch (Throwable e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu parametru", e);
            throw new ParameterWriteException("Błąd podczas zapisu waluty", "", e);
        }
    }

    /**
     * Runs the same DeleteParameterTask as deleteParameter, but passes the caller's module in
     * place of this.moduleName.
     */
    @Override
    public void removeParameter(String moduleName, String privilegeGroup, String name) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            DeleteParameterTask task = new DeleteParameterTask(this, latch, moduleName, privilegeGroup, name);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);            
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);            
        }
    }

    /**
     * Counterpart of deleteParameters that uses the caller-supplied module instead of the field.
     */
    @Override
    public void removeParameters(String moduleName, String privilegeGroup, String name) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            DeleteParametersTask task = new DeleteParametersTask(this, latch, moduleName, privilegeGroup, name);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);            
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);                        
        }
    }

    /**
     * Gives the workstation name and request to SaveConfigRefreshTask on a worker thread and
     * blocks until the latch opens.
     */
    @Override
    public void saveConfigRefreshRequest(String workstationName, ConfigRefreshRequest refreshRequest, ConfigSection configSection) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            SaveConfigRefreshTask task = new SaveConfigRefreshTask(this, latch, workstationName, refreshRequest);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu żądania odświeżenia konfiguracji", e);
            throw new ParameterWriteException("Błąd podczas zapisu żądania odświeżenia konfiguracji", "", e);            
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu żądania odświeżenia konfiguracji", e);
            throw new ParameterWriteException("Błąd podczas zapisu żądania odświeżenia konfiguracji", "", e);                        
        }
    }

    /**
     * Reads by ConfigSection instead of module; the log entry carries only the error message,
     * without the stack trace, before the error is wrapped.
     */
    @Override
    public String getConfigParameter(ConfigSection configSection, String privilegeGroup, String name) throws ParameterReadException {
        try {
            return database.fetchConfigValue(configSection, privilegeGroup, name);
        } catch (Throwable e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu parametru: " + e.getMessage());
            throw new ParameterReadException("Błąd odczytu parametru", e);
        }
    }
    
    /**
     * Synchronous write keyed by ConfigSection, privilege group and name; failures are logged at
     * SEVERE and wrapped.
     */
    @Override
    public void saveConfigParameter(ConfigSection configSection, String privilegeGroup, String name, String value) throws ParameterWriteException {
        try {
            database.storeConfigValue(configSection, privilegeGroup, name, value);
        } catch (Throwable e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu parametru", e);
            throw new ParameterWriteException("Błąd podczas zapisu parametru konfiguracji", "", e);
        }
    }

    /**
     * Deletes one config-section parameter on a worker thread, with the same wait, rethrow and
     * wrap pattern as deleteParameter.
     */
    @Override
    public void removeConfigParameter(ConfigSection configSection, String privilegeGroup, String name) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            DeleteConfigParameterTask task = new DeleteConfigParameterTask(this, latch, configSection, privilegeGroup, name);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);            
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametru", "", e);            
        }
    }

    /**
     * Plural counterpart of removeConfigParameter, run by DeleteConfigParametersTask.
     */
    @Override
    public void removeConfigParameters(ConfigSection configSection, String privilegeGroup, String name) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            DeleteConfigParametersTask task = new DeleteConfigParametersTask(this, latch, configSection, privilegeGroup, name);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);            
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametrów", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametrów", "", e);                        
        }
    }

    /**
     * Returns the task's boolean once the latch opens; the workstation name is put into the log
     * line and the exception text so a failure identifies the station.
     */
    @Override
    public boolean checkWorkstationConfig(String workstationName, ConfigSection configSection) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            CheckWorkstationConfigTask task = new CheckWorkstationConfigTask(this, latch, workstationName);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas sprawdzania konfiguracji dla stanowisk [" + workstationName + "]", e);
            throw new ParameterWriteException("Błąd podczas sprawdzania konfiguracji dla stanowisk [" + workstationName + "]", "", e);            
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas sprawdzania konfiguracji dla stanowisk [" + workstationName + "]", e);
            throw new ParameterWriteException("Błąd podczas sprawdzania konfiguracji dla stanowisk [" + workstationName + "]", "", e);            
        }

    }

    /**
     * Direct pass-through to the database, with no worker thread and no wrapping.
     */
    @Override
    public boolean isConnected() {
        return database.isConnected();
    }

    /**
     * The caller supplies the latch, which goes straight to the database's connection check; both
     * exception types are rewrapped with their original message kept.
     */
    @Override
    public boolean verifyConnection(CompletionLatch latch) throws ParameterWriteException {
        try {
            return this.database.checkConnection(latch);
        } catch (AsyncTaskException e) {
            throw new ParameterWriteException(e.getMessage(), e);
        } catch (ParameterAccessException e) {
            throw new ParameterWriteException(e.getMessage(), e);
        }
    }
    
    /**
     * Shares ConfigValueTask with saveConfigValue and removeConfigValue. A null value with both
     * trailing flags false selects a read, and the answer is taken from task.value after the latch
     * opens.
     */
    @Override
    public String getConfigValue(String key, String type) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            ConfigValueTask task = new ConfigValueTask(this, latch, key, type, null, false, false);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
            
            return task.value;
            
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu parametru konfiguracji", e);
            throw new ParameterWriteException("Błąd podczas odczytu parametru konfiguracji", "", e);                        
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu parametru konfiguracji", e);
            throw new ParameterWriteException("Błąd podczas odczytu parametru konfiguracji", "", e);                        
        }
    }

    /**
     * Passes the value, keeps the sixth argument false as in the read, and forwards simulate as
     * the last argument.
     */
    @Override
    public void saveConfigValue(String key, String type, String value, boolean simulate) throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            ConfigValueTask task = new ConfigValueTask(this, latch, key, type, value, false, simulate);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu parametru konfiguracji", e);
            throw new ParameterWriteException("Błąd podczas zapisu parametru konfiguracji", "", e);                        
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu parametru konfiguracji", e);
            throw new ParameterWriteException("Błąd podczas zapisu parametru konfiguracji", "", e);                        
        }
    }

    /**
     * The only caller that sets the sixth ConfigValueTask argument to true, and it passes a null
     * value.
     */
    @Override
    public void removeConfigValue(String key, String type) throws ParameterWriteException {
        try {            
            CompletionLatch latch = AppContext.createCompletionLatch();
            ConfigValueTask task = new ConfigValueTask(this, latch, key, type, null, true, false);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru konfiguracji", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametru konfiguracji", "", e);                                    
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania parametru konfiguracji", e);
            throw new ParameterWriteException("Błąd podczas usuwania parametru konfiguracji", "", e);                                                
        }
    }

    /**
     * A stored 1 or 0 decides the answer directly; any other value falls back to SystemConfig's
     * setting, and that fallback is cached too. A failed read, or a null value that makes
     * equalsIgnoreCase throw, returns false without caching, so the next call tries again.
     */
    @Override
    public boolean isPriceFifoInPriceStore() {
        if (priceFifoCache == null) {
            try {
                String s = database.fetchParameterFrom("", "_pcm", ParameterName.IsPriceFifoInThePriceStore.toString());
                // The values are digit strings, so equalsIgnoreCase behaves here like plain
                // equals.
                if (s.equalsIgnoreCase("1")) {
                    priceFifoCache = true;
                } else if (s.equalsIgnoreCase("0")) {
                    priceFifoCache = false;
                } else {
                    priceFifoCache = SystemConfig.getInstance().isPriceFifoInThePriceStore();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return priceFifoCache;
    }

    /**
     * Maps 0, 1 and 2 to the same integers and caches the result; any other value leaves the cache
     * null and null is returned. Only AsyncTaskException is caught, and it also yields null; other
     * errors propagate to the caller.
     */
    @Override
    public Integer getDeliveryInTransit() {
        if (deliveryInTransitCache == null) {
            try {
                String s = database.fetchParameterFrom("", "_mm", ParameterName.deliveryInTransit.toString());
                if (s.equalsIgnoreCase("0")) {
                    deliveryInTransitCache = 0;
                } else if (s.equalsIgnoreCase("1")){
                    deliveryInTransitCache = 1;
                } else if (s.equalsIgnoreCase("2")) {
                    deliveryInTransitCache = 2;
                }
            } catch (AsyncTaskException e) {
                e.printStackTrace();
                return null;
            }
        }
        return deliveryInTransitCache;
    }

    /**
     * Same decision order as isPriceFifoInPriceStore: 1 or 0 from the store, otherwise the
     * AppSettings value, cached either way; an error returns false uncached.
     */
    @Override
    public boolean isSupportProductSerialNumbers() {
        if (serialNumbersCache == null) {
            try {
                String s = database.fetchParameterFrom("", "_pcm", ParameterName.supportProductSerialNumbers.toString());
                if (s.equalsIgnoreCase("1")) {
                    serialNumbersCache = true;
                } else if (s.equalsIgnoreCase("0")) {
                    serialNumbersCache = false;
                } else {
                    serialNumbersCache = AppSettings.getInstance().isSupportProductSerialNumbers();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return serialNumbersCache;
    }

    /**
     * Uncached, so it reads the database on every call; only 1 gives true, and an error or a null
     * value gives false.
     */
    @Override
    public boolean isOrderFromCustomerStatusLimit() {
        try {
            String s = database.fetchParameterFrom("", "_pcm", ParameterName.orderFromCustomerStatusLimit.toString());
            if (s.equalsIgnoreCase("1")) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        
    }

    /**
     * A value of 2 maps to SELECT_FROM_TABLE and 1 to AUTO; anything else, including 0 or an empty
     * string, maps to NO and is cached. On an error the stack trace is printed and the current
     * cache is returned, which is null on a first call.
     */
    @Override
    public LotLookupMode getFindProductByLotNumberOnReceipt() {
        if (lotNumberReceiptCache == null) {
            try {
                String s = database.fetchParameterFrom("", "_mm", ParameterName.findProductByLotNumberOnTheReceipt.toString());
                if (s.equalsIgnoreCase("2")) {
                    lotNumberReceiptCache = LotLookupMode.SELECT_FROM_TABLE;
                } else if (s.equalsIgnoreCase("1")) {
                    lotNumberReceiptCache = LotLookupMode.AUTO;
                } else {
                    lotNumberReceiptCache = LotLookupMode.NO;
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return lotNumberReceiptCache;
    }

    /**
     * Same mapping, caching and error behaviour as the receipt variant, applied to the
     * other-documents parameter.
     */
    @Override
    public LotLookupMode getFindProductByLotNumberOnOtherDocuments() {
        if (lotNumberOtherCache == null) {
            try {
                String s = database.fetchParameterFrom("", "_mm", ParameterName.findProductByLotNumberOnTheOtherDocuments.toString());
                if (s.equalsIgnoreCase("2")) {
                    lotNumberOtherCache = LotLookupMode.SELECT_FROM_TABLE;
                } else if (s.equalsIgnoreCase("1")) {
                    lotNumberOtherCache = LotLookupMode.AUTO;
                } else {
                    lotNumberOtherCache = LotLookupMode.NO;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return lotNumberOtherCache;
    }

    /**
     * Only 1 caches true and any other successful read caches false; an error returns false and
     * leaves the cache empty for a retry.
     */
    @Override
    public boolean isEditableMultiplierOnItem() {
        if (editableMultiplierCache == null) {
            try {
                String s = database.fetchParameterFrom("", "_mm", ParameterName.editableMultiplierOnItem.toString());
                if (s.equalsIgnoreCase("1")) {
                    editableMultiplierCache = true;
                } else {
                    editableMultiplierCache = false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }

        return editableMultiplierCache;
    }
    
    /**
     * Reads on every call: 1 gives true, any other value false, and an error or null value returns
     * false.
     */
    @Override
    public boolean isVatRecalcInRates() {
        try {
            String s = database.fetchParameterFrom("", "_pcm", ParameterName.pcmparPrzeliczacVatWStawkach.toString());
            if (s.equalsIgnoreCase("1")) {
                vatRecalcCache = true;
            } else {
                vatRecalcCache = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return vatRecalcCache;
    }
    
    /**
     * Generates a request number on a worker thread and returns the task's CaptionSource result
     * once the latch opens.
     */
    @Override
    public CaptionSource generatePcLoyaltyRequestNumber() throws ParameterWriteException {
        try {
            CompletionLatch latch = AppContext.createCompletionLatch();
            PcLoyaltyRequestTask task = new PcLoyaltyRequestTask(this, latch);
            (new Thread(task)).start();
            latch.await();
            if (task.failure != null) {
                throw task.failure;
            }
            return task.result;
        } catch (AsyncTaskException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas generowania numeru żadania serwicu PC-Loyalty", e);
            throw new ParameterWriteException("Błąd podczas generowania numeru żadania serwicu PC-Loyalty", "", e);            
        } catch (ExecutionFailure e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd podczas generowania numeru żadania serwicu PC-Loyalty", e);
            throw new ParameterWriteException("Błąd podczas generowania numeru żadania serwicu PC-Loyalty", "", e);            
        }

    }

	/**
	 * Reads through fetchParameter with only the group and the name. A null or empty value returns
	 * null. A 17-character value goes to DateParser's default parse, and any other length, for
	 * example an 8-character value, is parsed with the yyyyMMdd pattern. Any Throwable, parse
	 * errors included, becomes a plain Exception carrying its message.
	 */
	@Override
	public ParsedDate getEndOfClosedPeriod() throws Exception {
		ParsedDate date = null;
		try {
			String s = database.fetchParameter("_pcm", ParameterName.endOfCLosedPeriod.toString());

			if (s != null && s.length() > 0) {
				if (s.length() == 17) {
					date = DateParser.parse(s);
				}else{
					date = DateParser.parse("yyyyMMdd", s);
				}
			}

		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		}
		return date;
	}

	/**
	 * Only the exact string 1 gives true; null or any other value gives false, and errors become a
	 * plain Exception.
	 */
	@Override
	public boolean isSupportDiscountRule() throws Exception {
		try {
			String s = database.fetchParameter("_pcm", ParameterName.supportDiscountRule.toString());

			if (s != null && s.equals("1")) {
				return true;
			}

		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		}
		return false;
	}
    
    /**
     * Any Exception yields false; because Throwable is not caught here, an Error still propagates.
     */
    @Override
    public boolean isEditOrdersPcm2www() {
        try {
            String s = database.fetchParameter("_pcm", ParameterName.EdycjaZamowienPcm2www.toString());
    
    	    if (s != null && s.equals("1")) {
    	    	return true;
    	    }
    	    
    	    return false;

        } catch (Exception e) {
    	   return false;
        }
    }

    /**
     * Czy włączona opcja: Wyszukiwanie klienta po numerze NIP na dokumentach
     * nowych?
     */
    @Override
    public boolean isFindCustomerByTaxNumberOnNewDocuments() throws Exception {

        // name() gives the enum constant's declared name, which is used as the lookup key.
        ParameterName parName = ParameterName.findCustomerByTaxNumberOnNewDocuments;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            // Both 1 and 2 count as enabled; a null value throws here and is wrapped by the catch
            // below.
            if (s.equals("1") || s.equals("2")) {
                return true;
            }

            return false;

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru:" + parName, e);
        }
    }

    /**
     * Wyszukiwanie klienta po numerze NIP na dokumentach nowych - zwraca true,
     * gdy parametr ma wartość inną niż 2.
     */
    @Override
    public boolean isFindCustomerByTaxNumberBlocked() throws Exception {

        ParameterName parName = ParameterName.findCustomerByTaxNumberOnNewDocuments;

        try {

            // The result is compared with 2 below; a null value throws and is rethrown as an
            // Exception naming the parameter.
            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (!s.equals("2")) {
                return true;
            }

            return false;

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru:" + parName, e);
        }
    }

    /**
     * Czy sprawdzać numer NIP klienta?
     */
    @Override
    public TriState getCheckTinCustomer() throws Exception {

        // Mapping: 0 gives NO, 2 gives YES, and any other value, including 1 or an empty string,
        // gives WARNING.
        ParameterName parName = ParameterName.checkTINCustomer;

        try {
            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return TriState.NO;
            } else if (s.equals("2")) {
                return TriState.YES;
            } else {
                return TriState.WARNING;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }

    }

    /**
     * Czy sprawdzać, czy numer NIP jest unikatowy w bazie danych
     *
     */
    @Override
    public TinUniqueCheckMode getCheckUniqueTinCustomer() throws Exception {

        // Mapping: 0 gives NO, 2 gives YES_BLOCK, and any other value gives YES, so checking is on
        // unless 0 is stored.
        ParameterName parName = ParameterName.checkUniqueTINCustomer;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return TinUniqueCheckMode.NO;
            } else if (s.equals("2")) {
                return TinUniqueCheckMode.YES_BLOCK;
            } else {
                return TinUniqueCheckMode.YES;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }
    }
    
    /**
     * 
     * Kontrola sprzedaży dla klientów będących płatnikami vat
     *
     */
    @Override
    public TriState getControlSaleForCustomerTaxPayerVat() throws Exception {

        // Same 0 to NO, 2 to YES, otherwise WARNING mapping as getTriStateParameter, fixed to this
        // parameter.
        ParameterName parName = ParameterName.controlSaleForCustomerTaxPayerVat;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return TriState.NO;
            } else if (s.equals("2")) {
                return TriState.YES;
            } else {
                return TriState.WARNING;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru:" + parName, e);
        }    	
    }
    
    /**
     * 
     * Czy dla klientów ktorzy są osobami fizycznymi można wystawic fakturę
     *
     */    
    @Override
    public VatCustomerPersonMode getAllowCustomerIsPersonInvoiceVat() throws Exception {
    	// On a different scale from the TriState getters: 1, not 2, maps to YES, 0 to NO, and
    	// anything else, 2 included, to WARNING.
    	ParameterName parName =ParameterName.AllowCustomerIsPersonInvoiceVat;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return VatCustomerPersonMode.NO;
            } else if (s.equals("1")) {
                return VatCustomerPersonMode.YES;
            } else {
                return VatCustomerPersonMode.WARNING;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru:" + parName, e);
        } 
    }
    
    /**
     * 
     * Kontrola sprzedaży dla klientów będących płatnikami ue
     *
     */
    @Override
    public TriState getControlSaleForCustomerTaxPayerUe() throws Exception {

        // Same tri-state mapping as getTriStateParameter, for the EU taxpayer sale control.
        ParameterName parName = ParameterName.controlSaleForCustomerTaxPayerUE;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return TriState.NO;
            } else if (s.equals("2")) {
                return TriState.YES;
            } else {
                return TriState.WARNING;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }    	
    }

	/**
     * 
     * Parametr SprzedazAutoObrOpak - automatyczny obrót opakowaniami przy sprzedaży
     *
     */
    @Override
    public PackagingSaleMode getAutoPackagingSale() throws Exception {

        // Mapping: 0 gives NO, 2 gives YES, and any other value gives ASK.
        ParameterName parName = ParameterName.SprzedazAutoObrOpak;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return PackagingSaleMode.NO;
            } else if (s.equals("2")) {
                return PackagingSaleMode.YES;
            } else {
                return PackagingSaleMode.ASK;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }    	
    }
    
    /**
     * 
     * Kontrola sprzedaży dla klientów będących płatnikami non-ue
     *
     */
    @Override
    public TriState getControlSaleForCustomerNonUe() throws Exception {

        // Same tri-state mapping as getTriStateParameter, for the non-EU sale control.
        ParameterName parName = ParameterName.controlSaleForCustomerNonUE;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return TriState.NO;
            } else if (s.equals("2")) {
                return TriState.YES;
            } else {
                return TriState.WARNING;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru:" + parName, e);
        }    	
    }
    
    /**
     * Odczyt dowolnego parametru o wartościach 0 - nie, 2 - tak, pozostałe - ostrzeżenie.
     */
    @Override
    public TriState getTriStateParameter(ParameterName parName) throws Exception {        
        // Generic form of the tri-state getters; the caller picks the parameter, and its name goes
        // into the exception text on failure.
        try {
            String s = database.fetchParameterFrom("", "_pcm", parName.name());
            
            if (s.equals("0")) {
                return TriState.NO;
            } else if (s.equals("2")) {
                return TriState.YES;
            } else {
                return TriState.WARNING;
            }
            
        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru:" + parName, e);
        }
    }
    
    /**
     *  Kontrola wydań dla klientów będących płatnikami vat
     */
    @Override
    public TriState getControlDeliveryForCustomerTaxPayerVat() throws Exception{
    	
    	// Same tri-state mapping, applied to the VAT taxpayer delivery control.
    	ParameterName parName = ParameterName.controlDeliveryForCustomerTaxPayerVat;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return TriState.NO;
            } else if (s.equals("2")) {
                return TriState.YES;
            } else {
                return TriState.WARNING;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }
    }
    
    @Override
    public TriState getControlDeliveryForCustomerTaxPayerUe() throws Exception{
    	
    	// Same tri-state mapping, applied to the EU taxpayer delivery control.
    	ParameterName parName = ParameterName.controlDeliveryForCustomerTaxPayerUE;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return TriState.NO;
            } else if (s.equals("2")) {
                return TriState.YES;
            } else {
                return TriState.WARNING;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }
    }

    /**
     * Parametr pcmparDrukFiskNIPNaPodstawie - Wartości: 0 - bez NIP, 1 - NIP z
     * karty klienta, 2 - NIP z klienta, 3 - NIP z karty klienta jesli jest
     * wypelniony wpp nip z klienta
     */
    @Override
    public FiscalNipSource getFiscalPrintNipSource() throws Exception {

    	
        ParameterName parName = ParameterName.pcmparDrukFiskNIPNaPodstawie;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            // The explicit null check sends a missing value to the same source as an unknown code,
            // instead of letting equals throw.
            if (s == null) {
                return FiscalNipSource.CUSTOMER_CARD_OR_CUSTOMER;
            } else if (s.equals("0")) {
                return FiscalNipSource.NO;
            } else if (s.equals("1")) {
                return FiscalNipSource.CUSTOMER_CARD;
            } else if (s.equals("2")) {
                return FiscalNipSource.CUSTOMER;
            } else {
                return FiscalNipSource.CUSTOMER_CARD_OR_CUSTOMER;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }

    }

    /**
     * Parametr "Sprzedaz opakowania modyfikuja do zaplaty",
     */
    @Override
    public TriState getPackagingModifiesPayment() throws Exception {

        // Only 1 gives YES; 0, 2 or any other value gives NO.
        ParameterName parName = ParameterName.SprzedazOpakowaniaModyfikujaDoZaplaty;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("1")) {
                return TriState.YES;
            } else {
                return TriState.NO;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }


    }
    
    /**
     * Parametr "Inne automatyczne KPKW jesli gotowka"     
     */
    @Override
    public KpkwMode getInneAutomatyczneKpkwIfCash() throws Exception {

        // Mapping: 1 gives ONLY_INVOICE_DELIVER, 2 gives ONLY_OWN_INVOICE and 3 gives ALWAYS; 0
        // and any other value give NEVER.
        ParameterName parName = ParameterName.InneAutomatyczneKPKWJesliGotowka;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("1")) {
                return KpkwMode.ONLY_INVOICE_DELIVER;
            } else if (s.equals("2")) {
                    return KpkwMode.ONLY_OWN_INVOICE;
            } else if (s.equals("3")) {
                    return KpkwMode.ALWAYS;
            } else{
            	return KpkwMode.NEVER;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }        
    }
    
    /**
     *   Parametr "Inne automatyczne KPKW jesli karta"
     */
    @Override
    public KpkwMode getInneAutomatyczneKpkwIfCard() throws Exception {
    	// Same KpkwMode mapping as the cash variant, read from the card parameter.
    	ParameterName parName = ParameterName.InneAutomatyczneKPKWJesliKarta;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("1")) {
                return KpkwMode.ONLY_INVOICE_DELIVER;
            } else if (s.equals("2")) {
                    return KpkwMode.ONLY_OWN_INVOICE;
            } else if (s.equals("3")) {
                    return KpkwMode.ALWAYS;
            } else{
            	return KpkwMode.NEVER;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }        
    	
    }
    
    /**
     * Parametr sprzedaz faktur detalicznych dla parag. z firma bez nip
     */
    @Override
    public TriState getSprzedazFaktDoParFirmaWithoutNip() throws Exception {

        // Only 0 gives NO; every other value, an empty string included, gives YES.
        ParameterName parName = ParameterName.SprzedazFaktDoParFirmaBezNIP;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return TriState.NO;
            } else {
                return TriState.YES;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }        

    }    
    
    /**
     * Returns the raw stored string without interpretation, so a null value is passed through
     * unchanged.
     */
    @Override
    public String getCountryCode() throws Exception{
    	ParameterName parName = ParameterName.KodKraju;
    	try {

            return database.fetchParameterFrom("", "_pcm", parName.name());

    	} catch (Throwable e) {
    		throw new Exception("Błąd odczytu parametru: " + parName, e);
    	} 
    }
    
    /**
     * Parametr "Sprzeda blokuj wystaw fakt det do par z NIP  dla pragraphow z NIP 450"
     * 
     */
    @Override
    public TriState getSprzBlokWystFaktDoParZNip450() throws Exception {

        // A value that cannot be read is treated as 1, which gives WARNING through the mapping
        // below.
        ParameterName parName = ParameterName.SprzBlokWystFaktDoParZNIPDlaParZNIp450;

        try {

        	String s; 
        	
        	// This inner catch covers only Exception from the fetch; a null result still throws at
        	// the comparison below and is wrapped by the outer catch.
        	try{
        		s = database.fetchParameterFrom("", "_pcm", parName.name());
        	}catch(Exception e){
        		s="1";
        	}
        	        		

            if (s.equals("0")) {
                return TriState.NO;
            } else if (s.equals("2")) {
                return TriState.YES;
            } else {
                return TriState.WARNING;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru: " + parName, e);
        }        

    }      
    
    /**
     *
     * Kontrola wydań dla klientów będących płatnikami non-ue
     *
     */
    @Override
    public TriState getControlDeliveryForCustomerNonUe() throws Exception {

        // Same tri-state mapping as getTriStateParameter, applied to the non-EU delivery control.
        ParameterName parName = ParameterName.controlDeliveryForCustomerNonUE;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("0")) {
                return TriState.NO;
            } else if (s.equals("2")) {
                return TriState.YES;
            } else {
                return TriState.WARNING;
            }

        } catch (Throwable e) {
            throw new Exception("Błąd odczytu parametru:" + parName, e);
        }
    }
    
    /**
     * 
     * Płatności na podstawie dokumentu wydania zewnętrzenego
     *
     */
    @Override
    public boolean isPaymentOnExternalReleaseDocument()  {

        // Only 1 gives true; on an error a WARNING is written through MainApplication's logger
        // rather than AppContext's, and false is returned.
        ParameterName parName = ParameterName.paymentOnExternalReleaseDocument;

        try {

            String s = database.fetchParameterFrom("", "_pcm", parName.name());

            if (s.equals("1")) {
                return true;
            }
            
            return false;

        } catch (Throwable e) {
        	MainApplication.getLogger().log(Level.WARNING, "Błąd odczytu parametru: " + parName, e);
            return false;
        }    	
    }
    
  	  /**
  	     * Drukuj numer rejestrowy BDO?
  	     *
  	     */
  	    @Override
  	    public boolean isPrintRegisterNumberBdo() {

  	        // Both 1 and 2 enable printing, and any other value or an error gives false after a
  	        // WARNING log entry.
  	        ParameterName parName = ParameterName.printRegisterNumberBDO;

  	        try {

  	            String s = this.database.fetchParameterFrom("", "_pcm", parName.name());

  	            if (s.equals("1")) {
  	                return true;
  	            }
  	            if (s.equals("2")) {
  	                return true;
  	            }

  	            return false;

  	        } catch (Throwable e) {
  	        	MainApplication.getLogger().log(Level.WARNING, "Błąd odczytu parametru: " + parName, e);
  	            return false;
  	        }

  	    }
  	    
  	    /**
  	     * Returns the instance built in the constructor, the same object on every call.
  	     */
  	    @Override
  	    public PcmSettings getPcmSettings() {
  	    	return pcmSettings;
  	    }

    /**
     * Read on every call without caching; only 1 gives true, and any error or null value gives
     * false after the stack trace is printed.
     */
    @Override
    public boolean isSupportArticle() {
        try {
            String s = database.fetchParameterFrom("", "_pcm", ParameterName.supportArticle.toString());
            if (s.equalsIgnoreCase("1")) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
    
}
