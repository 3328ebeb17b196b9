/*
 * Serves the CashierApi for operator records, logins and logouts, authorisation logging, and
 * cashier shift and cash-box data. A list of operators built by ListAdapters is kept in memory.
 * Lookups by id or card code read that list directly, flushBuffers reloads it from the database,
 * and registered listeners are attached to it. Most remote operations build a task around this
 * service and run it on a newly started Thread. The caller blocks on a CompletionLatch, then
 * rethrows the task's error or returns its result, and failures are logged and rewrapped. Call
 * initialize after construction so database change events are subscribed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import pl.com.insoft.pcpos7.application.main.AdditionalControlledOperations;
import pl.com.insoft.pcpos7.application.main.ApplicationType;
import pl.com.insoft.pcpos7.application.main.CashierDeclaration;
import pl.com.insoft.pcpos7.application.main.ControlledOperations;
import pl.com.insoft.pcpos7.application.main.MainApplication;
import pl.com.insoft.pcpos7.application.main.ShiftClearingType;
import pl.com.insoft.pos72db.OperatorField;

/**
 * This instance is passed into each task it creates. Its fields, buildShiftReport and
 * fillCurrencyInfo have package visibility, so code in the same package, such as those tasks, can
 * reach them.
 */
class CashierService implements CashierApi {

   /**
    * Database access object. It answers the synchronous calls (operator profiles, cashier reload,
    * readiness, access rights) and receives the change listener added in subscribeEvents.
    */
   ConfigDatabase dataAccess;
   /**
    * Application context that supplies the currency and payment-form services. These are handed to
    * the shift-related tasks and to ShiftDataFactory in buildShiftReport.
    */
   AppContext context;
   /**
    * Used only when the operator list is created. The tasks in this class run on their own new
    * Thread objects, not on this executor.
    */
   ExecutorService executor;
   /**
    * In-memory operator list read by findCashierById, findOperatorByCode and getCashiers.
    * flushBuffers replaces its contents in bulk, and it receives the listeners passed to
    * registerCashierListener.
    */
   OperatorList cashiers;

   /**
    * Stores the collaborators and creates the operator list with the executor and the application
    * logger. Nothing here loads operators into the list or subscribes to change events:
    * flushBuffers reloads the list and initialize subscribes.
    */
   public CashierService(ConfigDatabase dataAccess, AppContext context, ExecutorService executor) {
      this.dataAccess = null;
      this.context = null;
      this.cashiers = null;

      this.dataAccess = dataAccess;
      this.context = context;
      this.executor = executor;
      this.cashiers = ListAdapters.createOperatorList(this.executor, AppContext.getLogger());
   }

   /**
    * Call after construction. Until it runs, no listener from this service is registered with
    * dataAccess, so changes reported there do not reach it.
    */
   public void initialize() {
      subscribeEvents();
   }

   /**
    * Looks in the cached list first and, on a hit, returns that same instance, so the caller
    * shares the object with the list. Only on a miss is the operator read through a
    * ReadOperatorTask. Task and waiting failures are logged at SEVERE and rethrown as
    * ParameterReadException with the original as cause.
    */
   @Override
   public Cashier readOperator(ConfigSection cashierId) throws ParameterReadException {
      Cashier result = findCashierById(cashierId);
      if (result != null) {
         return result;
      }

      CompletionLatch latch;
      ReadOperatorTask task;

      try {
         latch = AppContext.createLatch();
         task = new ReadOperatorTask(this, cashierId, latch);
         // A fresh Thread is started for each call instead of using the executor field. The thread
         // is neither named nor joined, so the latch is the only synchronisation between it and
         // the caller.
         new Thread(task).start();
         // Blocks the calling thread until the task releases the latch. The task's fields are read
         // only after this returns, so they are not inspected while the task is still running.
         latch.await();

         // An exception thrown inside run would stay on the worker thread. The task's error field
         // is therefore how a failure reaches the caller, and rethrowing it here routes it into
         // the catch blocks below.
         if (task.error != null) {
            throw task.error;
         }

         // ListAdapters.toCashier turns the raw task result into a Cashier. The fetched operator
         // is returned to the caller but not added to the cached list, so the next call for the
         // same id reads it again.
         result = ListAdapters.toCashier(task.result);
         return result;
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu operatora", e);
         throw new ParameterReadException("Błąd odczytu operatora", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu operatora", e);
         throw new ParameterReadException("Błąd odczytu operatora", e);
      }
   }

   /**
    * Writes the cashier through a WriteOperatorTask. On success it replaces the cashier's data
    * with what the task returns, so values set during the write show up on the object passed in.
    * The detail text of the ParameterWriteException comes from getDetails for AsyncTaskException
    * and repeats the message for the other two exception types.
    */
   @Override
   public void writeOperator(Cashier cashier) throws ParameterWriteException {
      try {
         CompletionLatch latch = AppContext.createLatch();
         // The task receives the cashier's data object rather than the Cashier. The Cashier is
         // updated only when the task ends with no error.
         WriteOperatorTask task = new WriteOperatorTask(this, cashier.getData(), latch);
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         } else {
            cashier.updateData(task.data);
         }
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu operatora", e);
         throw new ParameterWriteException(e.getMessage(), e.getDetails(), e);
      } catch (InvalidProductException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu operatora", e);
         throw new ParameterWriteException(e.getMessage(), e.getMessage(), e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu operatora", e);
         throw new ParameterWriteException(e.getMessage(), e.getMessage(), e);
      }
   }

   /**
    * Only this method is synchronized. Concurrent listener registrations are serialized against
    * each other, but not against the reads and reloads of the list done by the other methods.
    */
   @Override
   synchronized public void registerCashierListener(ProductListener listener) {
      cashiers.addListener(listener);
   }

   /**
    * Deletes the operator through a DeleteOperatorTask and waits for it. This method does not
    * remove the entry from the cached list itself. Errors are logged and rethrown as
    * ParameterWriteException with an empty detail text.
    */
   @Override
   public void deleteOperator(ConfigSection cashierId) throws ParameterWriteException {
      CompletionLatch latch;
      DeleteOperatorTask task;
      try {
         latch = AppContext.createLatch();
         task = new DeleteOperatorTask(this, cashierId, latch);
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         }
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania operatora", e);
         throw new ParameterWriteException(e.getMessage(), "", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas usuwania operatora", e);
         throw new ParameterWriteException(e.getMessage(), "", e);
      }

   }

   /**
    * Wraps the cached list in a list view through ListAdapters. What it shows depends on the
    * list's current contents, not on a fresh database read.
    */
   @Override
   public CashierListView getCashiers() {
      return ListAdapters.toListView(cashiers);
   }

   /**
    * Registers a CashierEventListener built around this service with dataAccess. Each call adds
    * another listener object.
    */
   private void subscribeEvents() {
      dataAccess.addChangeListener(new CashierEventListener(this));
   }

   /**
    * Reads the OPERATOR access right from dataAccess on the calling thread, with no task or latch
    * involved.
    */
   @Override
   public boolean isOperatorModeEnabled() {
      return this.dataAccess.hasAccessRight(AccessRight.OPERATOR);
   }

   /**
    * Returns a new CashierTableModel bound to this service on every call. Models are neither
    * cached nor shared between callers.
    */
   @Override
   public CashierModelProvider createModel() {
      return new CashierTableModel(this);
   }

   /**
    * Delegates straight to dataAccess on the caller's thread. AsyncTaskException and
    * ParameterLookupException reach the caller unwrapped and unlogged, unlike in the task-based
    * methods.
    */
   @Override
   public OperatorProfile getOperatorProfile(ConfigSection cashierId) throws AsyncTaskException, ParameterLookupException {
      return this.dataAccess.getOperatorProfile(cashierId);
   }

   /**
    * Scans the cached list in order and returns a copy of the first cashier whose card code equals
    * cardCode. Unlike findCashierById, the list entry itself is not handed out. A cashier whose
    * card code cannot be read is skipped silently. When nothing matches, ParameterReadException is
    * thrown instead of returning null. Example: entries with codes A1, an unreadable one and B2,
    * searched for B2, give a copy of the third entry.
    */
   @Override
   public Cashier findOperatorByCode(final String cardCode) throws ParameterReadException {
      for (int i = 0; i < this.cashiers.size(); ++i) {
         Cashier cashier = this.cashiers.get(i);

         try {
            // String.compareTo returning zero means an exact, case-sensitive match, so b2 does not
            // find an entry coded B2.
            if (cashier.getCardCode().compareTo(cardCode) == 0) {
               return cashier.copy(true);
            }
         } catch (CashierAccessException e) {
         }
      }

      throw new ParameterReadException("Kasjer o podanym kodzie karty nie został znaleziony");
   }

   /**
    * Linear scan of the cached list by id. It returns the stored instance itself, or null when no
    * entry matches, and never reads the database. An entry whose id cannot be read prints a stack
    * trace and is passed over, so the scan goes on with the next entry.
    */
   public Cashier findCashierById(ConfigSection cashierId) {
      for (int i = 0; i < cashiers.size(); ++i) {
         Cashier cashier = cashiers.get(i);
         try {
            if (cashier.getId().compareTo(cashierId) == 0)
               return cashier;
         } catch (InvalidProductException e) {
            e.printStackTrace();
         }
      }
      return null;
   }

   /**
    * Records an authorised operation for the given point id. Unlike most methods here it throws
    * nothing to the caller. An unmapped operation, a task failure or any other exception is only
    * logged at SEVERE, so the caller cannot tell from this call whether the record was saved.
    */
   @Override
   public void saveAuthorisationOperation(ControlledOperation operation, ConfigSection posId, String authorisationData) {
      CompletionLatch latch;
      SaveAuthorisationTask task;

      try {
         latch = AppContext.createLatch();
         // The mapping runs before the task is built. An operation unknown to
         // mapControlledOperation therefore throws before any thread starts and ends in the
         // generic catch below.
         task = new SaveAuthorisationTask(this, mapControlledOperation(operation), posId, authorisationData, latch);
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         }
      }
      catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu operacji autoryzacji", e);
      }
      catch (Exception e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zapisu operacji autoryzacji", e);
      }
   }

   /**
    * Translates a ControlledOperation into an AuthorisationOperation by testing it against
    * constants one branch at a time. The first branch that holds wins, so if an operation
    * satisfied two tests, its position in this chain would decide the result. An operation that
    * matches none of the constants produces a plain Exception naming it, which
    * saveAuthorisationOperation catches and logs.
    */
   private AuthorisationOperation mapControlledOperation(ControlledOperation operation) throws Exception {
      if (operation.matches(ControlledOperations.CARD_REFUND)) {
         return AuthorisationOperation.CardRefund;
      } else if (operation.matches(ControlledOperations.CARD_SALE)) {
         return AuthorisationOperation.CardSale;
      } else if (operation.matches(ControlledOperations.CASHIER_SHIFT_CLOSE)) {
         return AuthorisationOperation.CashierShiftClose;
      } else if (operation.matches(ControlledOperations.CASH_IN)) {
         return AuthorisationOperation.CashIn;
      } else if (operation.matches(ControlledOperations.CASH_CHECKING)) {
         return AuthorisationOperation.CashChecking;
      } else if (operation.matches(ControlledOperations.CASH_OUT)) {
         return AuthorisationOperation.CashOut;
      } else if (operation.matches(ControlledOperations.DISCOUNT_ITEM_ANY_VALUE)) {
         return AuthorisationOperation.DiscountItemAnyValue;
      } else if (operation.matches(ControlledOperations.DISCOUNT_ITEM_DEFINED_VALUE)) {
         return AuthorisationOperation.DiscountItemDefinedValue;
      } else if (operation.matches(ControlledOperations.DISCOUNT_RECEIPT_ANY_VALUE)) {
         return AuthorisationOperation.DiscountReceiptAnyValue;
      } else if (operation.matches(ControlledOperations.DISCOUNT_RECEIPT_DEFINED_VALUE)) {
         return AuthorisationOperation.DiscountReceiptDefinedValue;
      } else if (operation.matches(ControlledOperations.FISCAL_DAILY_REPORT)) {
         return AuthorisationOperation.FiscalDailyReport;
      } else if (operation.matches(ControlledOperations.FISCAL_PERIOD_REPORT)) {
         return AuthorisationOperation.FiscalPeriodReport;
      } else if (operation.matches(ControlledOperations.ITEM_PRICE_CHANGE)) {
         return AuthorisationOperation.ItemPriceChange;
      } else if (operation.matches(ControlledOperations.ITEM_VALUE_CHANGE)) {
         return AuthorisationOperation.ItemValueChange;
      } else if (operation.matches(ControlledOperations.OPEN_DRAWER_AUTHORISATION)) {
         return AuthorisationOperation.OpenDrawerAuthorisation;
      } else if (operation.matches(ControlledOperations.OPEN_DRAWER_ON_RECEIPT_FINISH)) {
         return AuthorisationOperation.OpenDrawerOnReceiptFinish;
      } else if (operation.matches(ControlledOperations.PROGRAM_EXIT)) {
         return AuthorisationOperation.ProgramExit;
      } else if (operation.matches(ControlledOperations.RECEIPT_CANCEL)) {
         return AuthorisationOperation.ReceiptCancel;
      } else if (operation.matches(ControlledOperations.SALES)) {
         return AuthorisationOperation.Sales;
      } else if (operation.matches(ControlledOperations.STORNO_ANY_ITEM)) {
         return AuthorisationOperation.StornoAnyItem;
      } else if (operation.matches(ControlledOperations.STORNO_LAST_ITEM)) {
         return AuthorisationOperation.StornoLastItem;
      } else if (operation.matches(ControlledOperations.INVENTORY)) {
         return AuthorisationOperation.Inventory;
      } else if (operation.matches(ControlledOperations.DATABASE_REPORTS)) {
         return AuthorisationOperation.DatabaseReports;
      } else if (operation.matches(ControlledOperations.RECEIPT_REFUND)) {
         return AuthorisationOperation.ReceiptRefund;
      } else if (operation.matches(ControlledOperations.RECEIPT_INVOICE)) {
         return AuthorisationOperation.ReceiptInvoice;
      } else if (operation.matches(ControlledOperations.CUSTOMER_EDIT)) {
         return AuthorisationOperation.CustomerEdit;
      } else if (operation.matches(ControlledOperations.CUSTOMER_DELETE)) {
         return AuthorisationOperation.CustomerDelete;
      } else if (operation.matches(ControlledOperations.REPRINT_SHIFT_REPORT)) {
         return AuthorisationOperation.ReprintShiftReport;
      } else if (operation.matches(ControlledOperations.PETROL_FREE_DISPENSER)) {
         return AuthorisationOperation.PetrolFreeDispenser;
      } else if (operation.matches(ControlledOperations.PETROL_FORCE_UNLOCK_DISPENSER)) {
         return AuthorisationOperation.PetrolForceUnlockDispenser;
      } else if (operation.matches(ControlledOperations.PETROL_FORCE_LOCK_READY_DISPENSER)) {
         return AuthorisationOperation.PetrolForceLockReadyDispenser;
      } else if (operation.matches(ControlledOperations.PETROL_FORCE_LOCK_WORKING_DISPENSER)) {
         return AuthorisationOperation.PetrolForceLockWorkingDispenser;
      } else if (operation.matches(ControlledOperations.PETROL_CHANGE_DAY_NIGHT_MODE)) {
         return AuthorisationOperation.PetrolChangeDayNightMode;
      } else if (operation.matches(ControlledOperations.PETROL_PRICES_PROGRAMMING)) {
         return AuthorisationOperation.PetrolPricesProgramming;
      } else if (operation.matches(ControlledOperations.CHANGE_DATE_ON_INVOICE)) {
         // From here on the constants come from AdditionalControlledOperations, except
         // CUSTOMER_ADD further down, which is taken from ControlledOperations.
         return AuthorisationOperation.ChangeDateOnInvoice;
      } else if (operation.matches(AdditionalControlledOperations.ADD_ITEMS_OUTSIDE_SUPPLY_ON_INTERNAL_DELIVERY)) {
         return AuthorisationOperation.AddItemsOutsideSupplyOnInternalDelivery;
      } else if (operation.matches(AdditionalControlledOperations.ADD_ITEMS_OUTSIDE_SUPPLY_ON_EXTERNAL_DELIVERY)) {
         return AuthorisationOperation.AddItemsOutsideSupplyOnExternalDelivery;
      } else if (operation.matches(AdditionalControlledOperations.BREAK)) {
         return AuthorisationOperation.Break;
      } else if (operation.matches(AdditionalControlledOperations.CASHIER_SHIFT_CLOSE_WITH_FROZEN_RECEIPT)) {
         return AuthorisationOperation.CashierShiftCloseWithFrozenReceipt;
      } else if (operation.matches(AdditionalControlledOperations.CHANGE_CUSTOMER_INVOICE_VAT)) {
         return AuthorisationOperation.ChangeCustomerInvoiceVAT;
      } else if (operation.matches(AdditionalControlledOperations.CHANGE_CUSTOMER_INVOICE_VAT_NEW)) {
         return AuthorisationOperation.ChangeCustomerInvoiceVATNew;
      } else if (operation.matches(AdditionalControlledOperations.CHANGE_CUSTOMER_ON_WZ)) {
         return AuthorisationOperation.ChangeCustomerOnWZ;
      } else if (operation.matches(AdditionalControlledOperations.CHANGE_CUSTOMER_ON_WZ_PETROL)) {
         return AuthorisationOperation.ChangeCustomerOnWZPetrol;
      } else if (operation.matches(AdditionalControlledOperations.CHANGE_REFUELING_INFORMATION_ON_WZ_PETROL)) {
         return AuthorisationOperation.ChangeRefuelingInformationOnWZPetrol;
      } else if (operation.matches(AdditionalControlledOperations.CHANGE_REFUELING_INFORMATION_ON_INVOICE_VAT)) {
         return AuthorisationOperation.ChangeRefuelingInformationOnInvoiceVat;
      } else if (operation.matches(AdditionalControlledOperations.CHANGE_PAYMENT_METHOD_FOR_ANY_RECEIPT)) {
         return AuthorisationOperation.ChangePaymentMethodForAnyReceipt;
      } else if (operation.matches(AdditionalControlledOperations.CHANGE_PAYMENT_METHOD_FOR_LAST_RECEIPT)) {
         return AuthorisationOperation.ChangePaymentMethodForLastReceipt;
      } else if (operation.matches(AdditionalControlledOperations.CHANGE_TAX_PAYER_FOR_RECEIPT_INVOICE)) {
         return AuthorisationOperation.ChangeTaxPayerForReceiptInvoice;
      } else if (operation.matches(AdditionalControlledOperations.CHANGE_TAX_PAYER_FOR_INVOICE_VAT)) {
         return AuthorisationOperation.ChangeTaxPayerForInvoiceVAT;
      } else if (operation.matches(AdditionalControlledOperations.CLOSE_SAFE)) {
         return AuthorisationOperation.CloseSafe;
      } else if (operation.matches(AdditionalControlledOperations.CONFIGURATION_BUTTON_ON_PANEL)) {
         return AuthorisationOperation.ConfigurationButtonOnPanel;
      } else if (operation.matches(AdditionalControlledOperations.CONTRACT_LIST)) {
         return AuthorisationOperation.ContractList;
      } else if (operation.matches(AdditionalControlledOperations.CUSTOMER_CARD_ADD)) {
         return AuthorisationOperation.CustomerCardAdd;
      } else if (operation.matches(ControlledOperations.CUSTOMER_ADD)) {
         return AuthorisationOperation.CustomerAdd;
      } else if (operation.matches(AdditionalControlledOperations.CUSTOMER_PERCENT_DISCOUNT)) {
         return AuthorisationOperation.CustomerPercentDiscount;
      } else if (operation.matches(AdditionalControlledOperations.DISABLED_RULE_ON_PCM)) {
         return AuthorisationOperation.DisabledRuleOnPCM;
      } else if (operation.matches(AdditionalControlledOperations.EDIT_ORDER_FROM_CUSTOMER_STATUS)) {
         return AuthorisationOperation.EditOrderFromCustomerStatus;
      } else if (operation.matches(AdditionalControlledOperations.EDIT_PRICE_FIELD_PACKAGE_ROTATION)) {
         return AuthorisationOperation.EditPriceFieldPackageRotation;
      } else if (operation.matches(AdditionalControlledOperations.EDIT_PRICE_FIELD_PRODUCT_SHIFT_DOCUMENT)) {
         return AuthorisationOperation.EditPriceFieldProductShiftDocument;
      } else if (operation.matches(AdditionalControlledOperations.EDIT_PRICE_FIELDS_ON_EXTERNAL_DELIVERY)) {
         return AuthorisationOperation.EditPriceFieldsOnExternalDelivery;
      } else if (operation.matches(AdditionalControlledOperations.EDIT_PRICE_FIELD_WYDANIE_ZEWNETRZNE)) {
         return AuthorisationOperation.EditPriceFieldWydanieZewnetrzne;
      } else if (operation.matches(AdditionalControlledOperations.EDIT_PRICE_FIELD_ZAMOWIENIE_ZEWNETRZNE)) {
         return AuthorisationOperation.EditPriceFieldZamowienieZewnetrzne;
      } else if (operation.matches(AdditionalControlledOperations.EDIT_RECLAMATION_STATE)) {
         return AuthorisationOperation.EditReclamationState;
      } else if (operation.matches(AdditionalControlledOperations.EXPORT_DATA_CATALOGUER)) {
         return AuthorisationOperation.ExportDataCataloguer;
      } else if (operation.matches(AdditionalControlledOperations.EXTERNAL_DELIVERY_CONTRACTED_PRICE_CHANGE)) {
         return AuthorisationOperation.ExternalDeliveryContractedPriceChange;
      } else if (operation.matches(AdditionalControlledOperations.EXTERNAL_DELIVERY_CORRECTION)) {
         return AuthorisationOperation.ExternalDeliveryCorrection;
      } else if (operation.matches(AdditionalControlledOperations.EXTERNAL_DELIVERY_CORRECTION_ACCEPTIATION)) {
         return AuthorisationOperation.ExternalDeliveryCorrectionAcceptiation;
      } else if (operation.matches(AdditionalControlledOperations.EXTERNAL_DELIVERY_CORRECTION_LIST)) {
         return AuthorisationOperation.ExternalDeliveryCorrectionList;
      } else if (operation.equals(AdditionalControlledOperations.EXTERNAL_DELIVERY_LIST)) {
         return AuthorisationOperation.ExternalDeliveryList;
      } else if (operation.matches(AdditionalControlledOperations.EXTERNAL_DELIVERY_PRODUCT_OUT_OF_CONTRACT)) {
         return AuthorisationOperation.ExternalDeliveryProductOutOfContract;
      } else if (operation.matches(AdditionalControlledOperations.EXTERNAL_ORDER_CONTRACTED_PRICE_CHANGE)) {
         return AuthorisationOperation.ExternalOrderContractedPriceChange;
      } else if (operation.matches(AdditionalControlledOperations.EXTERNAL_ORDER_PRODUCT_OUT_OF_CONTRACT)) {
         return AuthorisationOperation.ExternalOrderProductOutOfContract;
      } else if (operation.matches(AdditionalControlledOperations.FORCE_RELOAD_INVENTORIES)) {
         return AuthorisationOperation.ForceReloadInventories;
      } else if (operation.matches(AdditionalControlledOperations.FORMULA_DELIVERY_LIST)) {
         return AuthorisationOperation.FormulaDeliveryList;
      } else if (operation.matches(AdditionalControlledOperations.INFORM_NEW_EXTERNAL_DELIVERY)) {
         return AuthorisationOperation.InformNewExternalDelivery;
      } else if (operation.matches(AdditionalControlledOperations.GENERATE_COUPON_PCL)) {
         return AuthorisationOperation.GenerateCouponPcl;
      } else if (operation.matches(AdditionalControlledOperations.GLOB_BOX_OWN_PACKAGE)) {
         return AuthorisationOperation.GlobBoxOwnPackage;
      } else if (operation.matches(AdditionalControlledOperations.GLOB_BOX_PACKAGE_FOR_CUSTOMER)) {
         return AuthorisationOperation.GlobBoxPackageForCustomer;
      } else if (operation.matches(AdditionalControlledOperations.GLOB_BOX_PACKAGE_WITH_LABEL)) {
         return AuthorisationOperation.GlobBoxPackageWithLabel;
      } else if (operation.matches(AdditionalControlledOperations.GLOB_BOX_CHECK_PACKAGE_STATUS)) {
         return AuthorisationOperation.GlobBoxCheckPackageStatus;
      } else if (operation.matches(AdditionalControlledOperations.GLOB_BOX_PACKAGE_LIST)) {
         return AuthorisationOperation.GlobBoxPackageList;
      } else if (operation.matches(AdditionalControlledOperations.INFORM_NEW_INTERNAL_DELIVERY)) {
         return AuthorisationOperation.InformNewInternalDelivery;
      } else if (operation.matches(AdditionalControlledOperations.INTERNAL_DELIVERY_CORRECTION)) {
         return AuthorisationOperation.InternalDeliveryCorrection;
      } else if (operation.matches(AdditionalControlledOperations.INTERNAL_DELIVERY_CORRECTION_LIST)) {
         return AuthorisationOperation.InternalDeliveryCorrectionList;
      } else if (operation.matches(AdditionalControlledOperations.INTERNAL_DELIVERY_LIST)) {
         return AuthorisationOperation.InternalDeliveryList;
      } else if (operation.matches(AdditionalControlledOperations.INTERNAL_ISSUE_LIST)) {
         return AuthorisationOperation.InternalIssueList;
      } else if (operation.matches(AdditionalControlledOperations.INTERNAL_ORDER_ACCEPTATION)) {
         return AuthorisationOperation.InternalOrderAcceptation;
      } else if (operation.matches(AdditionalControlledOperations.INTERNAL_ORDER_LIST)) {
         return AuthorisationOperation.InternalOrderList;
      } else if (operation.matches(AdditionalControlledOperations.INVENTORY_ACCEPTATION)) {
         return AuthorisationOperation.InventoryAcceptation;
      } else if (operation.matches(AdditionalControlledOperations.INVENTORY_ANALISE)) {
         return AuthorisationOperation.InventoryAnalise;
      } else if (operation.matches(AdditionalControlledOperations.INVENTORY_LIST)) {
         return AuthorisationOperation.InventoryList;
      } else if (operation.matches(AdditionalControlledOperations.INVOICE_FOR_RECEIPT)) {
         return AuthorisationOperation.InvoiceForReceipt;
      } else if (operation.matches(AdditionalControlledOperations.ITEM_QUANTITY_CHANGE)) {
         return AuthorisationOperation.ItemQuantityChange;
      } else if (operation.matches(AdditionalControlledOperations.ITEM_ZERO_VALUE_ON_RECEIPT_ALLOWED)) {
         return AuthorisationOperation.ItemZeroValueOnReceiptAllowed;
      } else if (operation.matches(AdditionalControlledOperations.KASOWANIE_POPRZEZ_KOD_KRESKOWY)) {
         return AuthorisationOperation.KasowaniePoprzezKodKreskowy;
      } else if (operation.matches(AdditionalControlledOperations.LABEL_SCALES)) {
         return AuthorisationOperation.LabelScales;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_FAKTUR_DO_PARAGONOW)) {
         return AuthorisationOperation.ListaFakturDoParagonow;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_FAKTUR_DO_ZWROTOW)) {
         return AuthorisationOperation.ListaFakturDoZwrotow;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_FAKTUR_VAT)) {
         return AuthorisationOperation.ListaFakturVAT;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_PARAGONOW)) {
         return AuthorisationOperation.ListaParagonow;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_PW)) {
         return AuthorisationOperation.ListaPw;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_RW)) {
         return AuthorisationOperation.ListaRw;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_RAPORTOW_DOBOWYCH)) {
         return AuthorisationOperation.ListaRaportowDobowych;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_RW_PARAGONOWYCH)) {
         return AuthorisationOperation.ListaRwParagonowych;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_WZ)) {
         return AuthorisationOperation.ListaWz;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_WZ_PARAGONOWYCH)) {
         return AuthorisationOperation.ListaWzParagonowych;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_ZBIORCZA_DOKUMENTOW)) {
         return AuthorisationOperation.ListaZbiorczaDokumentow;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_ZWROTOW_DO_PARAGONOW)) {
         return AuthorisationOperation.ListaZwrotowDoParagonow;
      } else if (operation.matches(AdditionalControlledOperations.LISTA_WPLAT_WYPLAT)) {
         return AuthorisationOperation.ListaWplatWyplat;
      } else if (operation.matches(AdditionalControlledOperations.MARKUP_ITEM_ANY_VALUE)) {
         return AuthorisationOperation.MarkupItemAnyValue;
      } else if (operation.matches(AdditionalControlledOperations.MARKUP_ITEM_DEFINED_VALUE)) {
         return AuthorisationOperation.MarkupItemDefinedValue;
      } else if (operation.matches(AdditionalControlledOperations.MARKUP_RECEIPT_ANY_VALUE)) {
         return AuthorisationOperation.MarkupReceiptAnyValue;
      } else if (operation.matches(AdditionalControlledOperations.MARKUP_RECEIPT_DEFINED_VALUE)) {
         return AuthorisationOperation.MarkupReceiptDefinedValue;
      } else if (operation.matches(AdditionalControlledOperations.MINIMARKET_TAB)) {
         return AuthorisationOperation.MinimarketTab;
      } else if (operation.matches(AdditionalControlledOperations.MOVE_OTHER_OPERATORS_RECEIPTS)) {
         return AuthorisationOperation.MoveOtherOperatorsReceipts;
      } else if (operation.matches(AdditionalControlledOperations.MPLATFORM_RULE_LIST)) {
         return AuthorisationOperation.MPlatformRuleList;
      } else if (operation.matches(AdditionalControlledOperations.NEW_EXTERNAL_DELIVERY)) {
         return AuthorisationOperation.NewExternalDelivery;
      } else if (operation.matches(AdditionalControlledOperations.NEW_EXTERNAL_DELIVERY_CORRECTION)) {
         return AuthorisationOperation.NewExternalDeliveryCorrection;
      } else if (operation.matches(AdditionalControlledOperations.NEW_FORMULA_DELIVERY)) {
         return AuthorisationOperation.NewFormulaDelivery;
      } else if (operation.matches(AdditionalControlledOperations.NEW_INTERNAL_DELIVERY)) {
         return AuthorisationOperation.NewInternalDelivery;
      } else if (operation.matches(AdditionalControlledOperations.NEW_INTERNAL_ISSUE)) {
         return AuthorisationOperation.NewInternalIssue;
      } else if (operation.matches(AdditionalControlledOperations.NEW_INTERNAL_ORDER)) {
         return AuthorisationOperation.NewInternalOrder;
      } else if (operation.matches(AdditionalControlledOperations.NEW_INVENTORY)) {
         return AuthorisationOperation.NewInventory;
      } else if (operation.matches(AdditionalControlledOperations.NEW_OBROT_OPAKOWANIAMI)) {
         return AuthorisationOperation.NewObrotOpakowaniami;
      } else if (operation.matches(AdditionalControlledOperations.NEW_PRZESUNIECIE_TOWAROW_PRZECENIONYCH)) {
         return AuthorisationOperation.NewPrzesuniecieTowarowPrzecenionych;
      } else if (operation.matches(AdditionalControlledOperations.NEW_RECLAMATION)) {
         return AuthorisationOperation.NewReclamation;
      } else if (operation.matches(AdditionalControlledOperations.NEW_WASTE)) {
         return AuthorisationOperation.NewWaste;
      } else if (operation.matches(AdditionalControlledOperations.NEW_WYDANIE_ZEWNETRZNE)) {
         return AuthorisationOperation.NewWydanieZewnetrzne;
      } else if (operation.matches(AdditionalControlledOperations.NEW_ZAMOWIENIE_ZEWNETRZNE)) {
         return AuthorisationOperation.NewZamowienieZewnetrzne;
      } else if (operation.matches(AdditionalControlledOperations.NEW_ZWROT_DO_DOSTAWCY)) {
         return AuthorisationOperation.NewZwrotDoDostawcy;
      } else if (operation.matches(AdditionalControlledOperations.NEW_ZWROT_DO_DOSTAWY_WEWNETRZNEJ)) {
         return AuthorisationOperation.NewZwrotDoDostawyWewnetrznej;
      } else if (operation.matches(AdditionalControlledOperations.NON_CHRONOLOGICAL_EXTERNAL_DELIVERY_ACCEPTIATION)) {
         return AuthorisationOperation.NonChronologicalExternalDeliveryAcceptiation;
      } else if (operation.matches(AdditionalControlledOperations.NON_CHRONOLOGICAL_INTERNAL_DELIVERY_ACCEPTIATION)) {
         return AuthorisationOperation.NonChronologicalInternalDeliveryAcceptiation;
      } else if (operation.matches(AdditionalControlledOperations.NOTIFY_PENDING_DOCUMENT)) {
         return AuthorisationOperation.NotifyPendingDocument;
      } else if (operation.matches(AdditionalControlledOperations.OBROT_OPAKOWANIMI_LIST)) {
         return AuthorisationOperation.ObrotOpakowanimiList;
      } else if (operation.matches(AdditionalControlledOperations.OPEN_SAFE)) {
         return AuthorisationOperation.OpenSafe;
      } else if (operation.matches(AdditionalControlledOperations.OPERATOR)) {
         return AuthorisationOperation.Operator;
      } else if (operation.equals(AdditionalControlledOperations.ORDER_FROM_CUSTOMER_LIST)) {
         return AuthorisationOperation.OrderFromCustomerList;
      } else if (operation.matches(AdditionalControlledOperations.PANELS_CHANGE_DESIGN)) {
         return AuthorisationOperation.PanelsChangeDesign;
      } else if (operation.matches(AdditionalControlledOperations.PCL_RULE_LIST)) {
         return AuthorisationOperation.PclRuleList;
      } else if (operation.matches(AdditionalControlledOperations.PCL_IDENTIFACTION_CUSTOMER_BY_PHONE_NUMBER)) {
         return AuthorisationOperation.PclIdentifactionCustomerByPhoneNumber;
      } else if (operation.matches(AdditionalControlledOperations.PETROL_SAVE_DOCUMENT_SS)) {
         return AuthorisationOperation.PetrolSaveDocumentSS;
      } else if (operation.matches(AdditionalControlledOperations.PRICE_PLAN_LIST)) {
         return AuthorisationOperation.PricePlanList;
      } else if (operation.matches(AdditionalControlledOperations.PRODUCT_DELETE)) {
         return AuthorisationOperation.ProductDelete;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRELIMINARY_BILL)) {
         return AuthorisationOperation.PrintPreliminaryBill;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_FORMULA_DELIVERY)) {
         return AuthorisationOperation.PrintPriceFieldFormulaDelivery;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_INTERNAL_DELIVERY)) {
         return AuthorisationOperation.PrintPriceFieldInternalDelivery;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_INTERNAL_ISSUE)) {
         return AuthorisationOperation.PrintPriceFieldInternalIssue;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_INTERNAL_ORDER)) {
         return AuthorisationOperation.PrintPriceFieldInternalOrder;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_INVENTORY)) {
         return AuthorisationOperation.PrintPriceFieldInventory;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_ORDER_FROM_CUSTOMER)) {
         return AuthorisationOperation.PrintPriceFieldOrderFromCustomer;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_PACKAGE_ROTATION)) {
         return AuthorisationOperation.PrintPriceFieldPackageRotation;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_PRODUCT_SHIFT_DOCUMENT)) {
         return AuthorisationOperation.PrintPriceFieldProductShiftDocument;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELDS_ON_EXTERNAL_DELIVERY)) {
         return AuthorisationOperation.PrintPriceFieldsOnExternalDelivery;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_WASTE)) {
         return AuthorisationOperation.PrintPriceFieldWaste;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_WYDANIE_ZEWNETRZNE)) {
         return AuthorisationOperation.PrintPriceFieldWydanieZewnetrzne;
      } else if (operation.matches(AdditionalControlledOperations.PRINT_PRICE_FIELD_ZAMOWIENIE_ZEWNETRZNE)) {
         return AuthorisationOperation.PrintPriceFieldZamowienieZewnetrzne;
      } else if (operation.matches(AdditionalControlledOperations.PRZESUNIECIE_TOWAROW_PRZECENIONYCH_LIST)) {
         return AuthorisationOperation.PrzesuniecieTowarowPrzecenionychList;
      } else if (operation.matches(AdditionalControlledOperations.QUANTITY_OF_PRODUCT_IN_STORE_REAPORT)) {
         return AuthorisationOperation.QuantityOfProductInStoreReaport;
      } else if (operation.matches(AdditionalControlledOperations.REAPORT_TAB)) {
         return AuthorisationOperation.ReaportTab;
      } else if (operation.matches(AdditionalControlledOperations.RECEIPT_WEIGHT)) {
         return AuthorisationOperation.ReceiptWeight;
      } else if (operation.matches(AdditionalControlledOperations.RECLAMATION_LIST)) {
         return AuthorisationOperation.ReclamationList;
      } else if (operation.matches(AdditionalControlledOperations.RECLAMATION_ACCEPT_LIST)) {
         return AuthorisationOperation.ReclamationAcceptList;
      } else if (operation.matches(AdditionalControlledOperations.REDUCE_QUANTITY_SENT_TO_KITCHEN_ITEM)) {
         return AuthorisationOperation.ReduceQuantitySentToKitchenItem;
      } else if (operation.matches(AdditionalControlledOperations.REPORT_CASH_HOUR)) {
         return AuthorisationOperation.ReportCashHour;
      } else if (operation.matches(AdditionalControlledOperations.REPORT_PRODUCT_HISTORY)) {
         return AuthorisationOperation.ReportProductHistory;
      } else if (operation.matches(AdditionalControlledOperations.REPORT_PRODUCT_DISCOUNTED_BY_RULE_PCL)) {
         return AuthorisationOperation.ReportProductDiscountedByRulePCL;
      } else if (operation.matches(AdditionalControlledOperations.REPORT_PRODUCT_DISCOUNTED_BY_RULE_MPL)) {
         return AuthorisationOperation.ReportProductDiscountedByRuleMpl;
      } else if (operation.matches(AdditionalControlledOperations.REPORT_STATISTIC_CASHIERS)) {
         return AuthorisationOperation.ReportStatisticCashiers;
      } else if (operation.matches(AdditionalControlledOperations.SAFE_ACCEPTATION)) {
         return AuthorisationOperation.SafeAcceptation;
      } else if (operation.matches(AdditionalControlledOperations.SAFE_CHECK_OUT)) {
         return AuthorisationOperation.SafeCheckOut;
      } else if (operation.matches(AdditionalControlledOperations.SAFE_INVENTORY)) {
         return AuthorisationOperation.SafeInventory;
      } else if (operation.matches(AdditionalControlledOperations.SAFE_OPERATION_HISTORY)) {
         return AuthorisationOperation.SafeOperationHistory;
      } else if (operation.matches(AdditionalControlledOperations.SAFE_PAY_IN)) {
         return AuthorisationOperation.SafePayIn;
      } else if (operation.matches(AdditionalControlledOperations.SAFE_PAY_OUT)) {
         return AuthorisationOperation.SafePayOut;
      } else if (operation.matches(AdditionalControlledOperations.SAFE_RELEASE)) {
         return AuthorisationOperation.SafeRelease;
      } else if (operation.matches(AdditionalControlledOperations.SALE_FUEL_OUTSIDE_DISPENSER)) {
         return AuthorisationOperation.SaleFuelOutsideDispenser;
      } else if (operation.matches(AdditionalControlledOperations.SELF_SERVICE_SERVICE_BUTTONS)) {
         return AuthorisationOperation.SelfServiceServiceButtons;
      } else if (operation.matches(AdditionalControlledOperations.SELF_SERVICE_SALE_CONCESSION_PRODUCT)) {
         return AuthorisationOperation.SelfServiceSaleConcessionProduct;
      } else if (operation.matches(AdditionalControlledOperations.SELF_SERVICE_TURN_ON_OFF_WORK_MODE)) {
         return AuthorisationOperation.SelfServiceTurnOnOffWorkMode;
      } else if (operation.matches(AdditionalControlledOperations.SELF_SERVICE_TURN_OFF_BLOCKADE_MAX_UNIQUE_PRODUCT)) {
         return AuthorisationOperation.SelfServiceTurnOffBlockadeMaxUniqueProduct;
      } else if (operation.matches(AdditionalControlledOperations.SELL_REAPORT)) {
         return AuthorisationOperation.SellReaport;
      } else if (operation.matches(AdditionalControlledOperations.SET_PRICE_LEVEL)) {
         return AuthorisationOperation.SetPriceLevel;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_LOT_VIEWER)) {
         return AuthorisationOperation.ShowLotViewer;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_LOT_VIEWER_FROM_PRODUCT_LIST)) {
         return AuthorisationOperation.ShowLotViewerFromProductList;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_FROZEN_RECEIPTS_FROM_OTHER_OPERATORS)) {
         return AuthorisationOperation.ShowFrozenReceiptsFromOtherOperators;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_MENU_BUTTON)) {
         return AuthorisationOperation.ShowMenuButton;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_MPLATFORM_RULE_ON_RECEIPT)) {
         return AuthorisationOperation.ShowMPlatformRuleOnReceipt;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PCLOYALTY_ACTIVATE_RULE)) {
         return AuthorisationOperation.ShowPCLoyaltyActivateRule;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_FORMULA_DELIVERY)) {
         return AuthorisationOperation.ShowPriceFieldFormulaDelivery;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_INTERNAL_ISSUE)) {
         return AuthorisationOperation.ShowPriceFieldInternalIssue;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_INTERNAL_ORDER)) {
         return AuthorisationOperation.ShowPriceFieldInternalOrder;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_INVENTORY)) {
         return AuthorisationOperation.ShowPriceFieldInventory;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_INTERNAL_DELIVERY)) {
         return AuthorisationOperation.ShowPriceFieldInternalDelivery;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_ON_LOT_VIEWER)) {
         return AuthorisationOperation.ShowPriceFieldOnLotViewer;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_ON_LOT_VIEWER_FROM_PRODUCT_LIST)) {
         return AuthorisationOperation.ShowPriceFieldOnLotViewerFromProductList;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_ON_SELL_REAPORT)) {
         return AuthorisationOperation.ShowPriceFieldOnSellReaport;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_ORDER_FROM_CUSTOMER)) {
         return AuthorisationOperation.ShowPriceFieldOrderFromCustomer;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_PACKAGE_ROTATION)) {
         return AuthorisationOperation.ShowPriceFieldPackageRotation;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_PRODUCT_SHIFT_DOCUMENT)) {
         return AuthorisationOperation.ShowPriceFieldProductShiftDocument;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_WASTE)) {
         return AuthorisationOperation.ShowPriceFieldWaste;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_WHEN_SELECT_LOT_ON_DOCUMENTS)) {
         return AuthorisationOperation.ShowPriceFieldWhenSelectLotOnDocuments;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_WHEN_SELECT_LOT_ON_RECEIPT)) {
         return AuthorisationOperation.ShowPriceFieldWhenSelectLotOnReceipt;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_WYDANIE_ZEWNETRZNE)) {
         return AuthorisationOperation.ShowPriceFieldWydanieZewnetrzne;
      } else if (operation.matches(AdditionalControlledOperations.SHOW_PRICE_FIELD_ZAMOWIENIE_ZEWNETRZNE)) {
         return AuthorisationOperation.ShowPriceFieldZamowienieZewnetrzne;
      } else if (operation.matches(AdditionalControlledOperations.STOCKTAKING_CLOSE)) {
         return AuthorisationOperation.StocktakingClose;
      } else if (operation.matches(AdditionalControlledOperations.STOCKTAKING_EXPORT_DATA)) {
         return AuthorisationOperation.StocktakingExportData;
      } else if (operation.matches(AdditionalControlledOperations.STORNO_SENT_TO_KITCHEN_ITEM)) {
         return AuthorisationOperation.StornoSentToKitchenItem;
      } else if (operation.matches(AdditionalControlledOperations.STORNO_LIMIT)) {
         return AuthorisationOperation.StornoLimit;
      } else if (operation.matches(AdditionalControlledOperations.TWORZENIE_LUZNYCH_ZWROTOW)) {
         return AuthorisationOperation.TworzenieLuznychZwrotow;
      } else if (operation.matches(AdditionalControlledOperations.WASTE_ACCEPTATION)) {
         return AuthorisationOperation.WasteAcceptation;
      } else if (operation.matches(AdditionalControlledOperations.WASTE_LIST)) {
         return AuthorisationOperation.WasteList;
      } else if (operation.matches(AdditionalControlledOperations.WYDANIE_ZEWNETRZNE_LIST)) {
         return AuthorisationOperation.WydanieZewnetrzneList;
      } else if (operation.matches(AdditionalControlledOperations.WYSTAWIANIE_PW)) {
         return AuthorisationOperation.WystawianiePW;
      } else if (operation.matches(AdditionalControlledOperations.WYSTAWIANIE_RW)) {
         return AuthorisationOperation.WystawianieRW;
      } else if (operation.matches(AdditionalControlledOperations.WYSTAWIANIE_WZ)) {
         return AuthorisationOperation.WystawianieWz;
      } else if (operation.matches(AdditionalControlledOperations.WYSTAWIANIE_WZ_PALIWOWEJ)) {
         return AuthorisationOperation.WystawianieWzPaliwowej;
      } else if (operation.matches(AdditionalControlledOperations.WYSTAWIANIE_WZ_PARAGONOWEJ)) {
         return AuthorisationOperation.WystawianieWzParagonowej;
      } else if (operation.matches(AdditionalControlledOperations.WYSTAWIANIE_FAKTURY_VAT)) {
         return AuthorisationOperation.WystawianieFakturyVAT;
      } else if (operation.matches(AdditionalControlledOperations.ZAMOWIENIE_ZEWNETRZNE_LIST)) {
         return AuthorisationOperation.ZamowienieZewnetrzneList;
      } else if (operation.matches(AdditionalControlledOperations.ZWROT_DO_DOSTAWCY_LIST)) {
         return AuthorisationOperation.ZwrotDoDostawcyList;
      } else if (operation.matches(AdditionalControlledOperations.ZWROT_DO_DOSTAWY_WEWNETRZNEJ_LIST)) {
         return AuthorisationOperation.ZwrotDoDostawyWewnetrznejList;
      } else if (operation.matches(AdditionalControlledOperations.PAY_BY_PAYMENT_FORM_INVOICE)) {
         return AuthorisationOperation.PayByPaymentFormInvoice;
      } else if (operation.matches(AdditionalControlledOperations.PAY_BY_PAYMENT_FORM_RECEIPT)) {
         return AuthorisationOperation.PayByPaymentFormReceipt;
      } else {
         // Reached when no branch matched. The operation's name in the message is the only thing
         // in the log that identifies it.
         throw new Exception("Nieznana wartość ControlledOperations:" + operation.getName());
      }
   }

   /**
    * Forces a logout for the cashier's id through an EmergencyLogoutTask and returns as soon as
    * the task reports no error. The Cashier object is not modified. Any failure is logged and
    * wrapped in ParameterWriteException with a fixed message, an empty detail and the original as
    * cause.
    */
   @Override
   public void emergencyLogout(Cashier cashier) throws ParameterWriteException {
      CompletionLatch latch;
      EmergencyLogoutTask task;

      try {
         latch = AppContext.createLatch();
         task = new EmergencyLogoutTask(this, cashier.getId(), latch);
         new Thread(task).start();
         latch.await();
         if (task.error == null) {
            return;
         }

         throw task.error;
      }
      catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas awaryjnego wylogowywwania kasjera", e);
         throw new ParameterWriteException("Błąd podczas awaryjnego wylogowywwania kasjera", "", e);
      }
      catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas awaryjnego wylogowywwania kasjera", e);
         throw new ParameterWriteException("Błąd podczas awaryjnego wylogowywwania kasjera", "", e);
      }
   }

   /**
    * Asks an IsLoggedInTask about the cashier's id. The boolean is the task's result field, read
    * once the latch is released. Failures are logged and surface as ParameterWriteException.
    */
   @Override
   public boolean isLoggedIn(Cashier cashier) throws ParameterWriteException {
      CompletionLatch latch;
      IsLoggedInTask task;

      try {
         latch = AppContext.createLatch();
         task = new IsLoggedInTask(this, cashier.getId(), latch);
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         } else {
            return task.result;
         }
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas sprawdzania czy kasjer jest zalogowany", e);
         throw new ParameterWriteException("Błąd podczas sprawdzania czy kasjer jest zalogowany", "", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas sprawdzania czy kasjer jest zalogowany", e);
         throw new ParameterWriteException("Błąd podczas sprawdzania czy kasjer jest zalogowany", "", e);
      }
   }

   /**
    * Collects the data used to settle a cashier's shift for a date. The latch is created with a
    * name. Besides the id and the date, the task receives this service twice, plus the currency
    * and payment-form services from context.
    */
   @Override
   public ShiftData readShiftClosingData(ConfigSection cashierId, ParsedDate date) throws ParameterWriteException {
      try {
         CompletionLatch latch = AppContext.createNamedLatch("Pc-Pos7 Pobieranie danych do rozliczenia zmiany");

         ReadShiftClosingDataTask task = new ReadShiftClosingDataTask(this, cashierId, date, latch, this, context.getCurrencyService(), context.getPaymentFormService());
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         } else {
            return task.result;
         }
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", e);
         throw new ParameterWriteException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", e);
         throw new ParameterWriteException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
      }
   }

   /**
    * Reads cassette state records for a date. count is passed to ReadCassetteStateTask unchanged
    * and is not checked here.
    */
   @Override
   public RecordList readCassetteState(ParsedDate date, int count) throws ParameterWriteException {
      CompletionLatch latch;
      ReadCassetteStateTask task;

      try {
         latch = AppContext.createLatch();
         task = new ReadCassetteStateTask(this, date, count, latch);
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         }

         return task.result;
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", e);
         throw new ParameterWriteException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", e);
         throw new ParameterWriteException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
      }
   }

   /**
    * Reads the cashier safe state. The task gets no cashier id and no date, only the flag and the
    * services. error is checked before secondaryError, so when both are set only error surfaces. A
    * ShiftCloseMissingException is logged at WARNING rather than SEVERE. It is then replaced by a
    * new one with a fixed message that carries no cause.
    */
   @Override
   public ProductRecord readCashierSafeState(boolean flag) throws ShiftCloseMissingException, ParameterWriteException {
      CompletionLatch latch;
      ReadCashierSafeStateTask task;

      try {
         latch = AppContext.createLatch();
         task = new ReadCashierSafeStateTask(this, null, null, latch, this, context.getCurrencyService(), context.getPaymentFormService(), flag);
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         } else if (task.secondaryError != null) {
            throw task.secondaryError;
         } else {
            return task.result;
         }
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", e);
         throw new ParameterWriteException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", e);
         throw new ParameterWriteException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
      } catch (ShiftCloseMissingException e) {
         AppContext.getLogger().log(Level.WARNING, "Brak dokumentu zamknięcia zmiany w dzisiejszym dniu", e);
         throw new ShiftCloseMissingException("Brak dokumentu zamknięcia zmiany w dzisiejszym dniu");
      }
   }

   /**
    * Resolves a cashier id from sourceId through a task. Unlike the write methods, it keeps
    * AsyncTaskException as the outward type. Both task errors and ExecutionFailure are wrapped in
    * a new AsyncTaskException, so callers never receive the task's original exception object
    * directly.
    */
   @Override
   public ConfigSection readCashierId(ConfigSection sourceId) throws AsyncTaskException {
      CompletionLatch latch;
      ReadCashierIdTask task;
      try {
         latch = AppContext.createLatch();
         task = new ReadCashierIdTask(this, sourceId, latch);
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         }

         return task.result;
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", e);
         throw new AsyncTaskException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", e);
         throw new AsyncTaskException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
      }
   }

   /**
    * Reads the cash box state records and takes no parameters. Error handling matches
    * readCashierId: callers receive a new AsyncTaskException wrapping the original.
    */
   @Override
   public RecordList readCashBoxState() throws AsyncTaskException {
      CompletionLatch latch;
      ReadCashBoxStateTask task;
      try {
         latch = AppContext.createLatch();
         task = new ReadCashBoxStateTask(this, latch);
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         }

         return task.result;
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", e);
         throw new AsyncTaskException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", e);
         throw new AsyncTaskException("Błąd podczas pobierania danych o stanie kasetki dla danego kasjera", "", e);
      }
   }

   /**
    * Logs a cashier in through a LoginCashierTask and converts the task result into a
    * CashierSession with ListAdapters.toSession. A CashierLoginException is logged and rethrown as
    * the same object, so its error code reaches the caller. An ExecutionFailure is replaced by a
    * new CashierLoginException with OTHER_ERROR, without the original attached.
    */
   @Override
   public CashierSession loginCashier(ConfigSection cashierId, LoginOptions options, ProductRecord record, boolean flag) throws CashierLoginException {
      CompletionLatch latch;
      LoginCashierTask task;

      try {
         latch = AppContext.createLatch();
         task = new LoginCashierTask(this, latch, cashierId, options, record, flag);
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         } else if (task.error != null) {
            throw task.error;
         } else {
            return ListAdapters.toSession(task.result);
         }
      } catch (CashierLoginException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zalogowywania kasjera", e);
         throw e;
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas zalogowywania kasjera", e);
         throw new CashierLoginException(ParameterErrorCode.OTHER_ERROR, "Operacja przerwana");
      }
   }

   /**
    * Logs a cashier out and returns the shift data from the LogoutCashierTask. Besides the
    * caller's arguments, the task gets two flags derived from configuration: whether the
    * shift-close amount is used and whether the shift summary is enabled. error is checked before
    * failure, so error wins when both are set. AsyncTaskException and ExecutionFailure both end as
    * ParameterWriteException carrying the original message.
    */
   @Override
   public ShiftData logoutCashier(ConfigSection cashierId, boolean flag, ProductRecord record, CashierDeclaration declaration, boolean secondFlag) throws ParameterAccessException, ParameterWriteException {
      CompletionLatch latch;
      LogoutCashierTask task;

      try {
         latch = AppContext.createLatch();
         // Starts from the configured cash amount source; only AmountFromShiftClose yields true.
         boolean useShiftCloseAmount = MainApplication.getConfiguration().getCashAmountSource() == CashAmountSource.AmountFromShiftClose;
         boolean shiftSummary = MainApplication.getConfiguration().isShiftSummaryEnabled();
         // the shift close amount is only used in the admin application or in admin mode
         if (MainApplication.getApplicationType() == ApplicationType.PosAdmin || MainApplication.isAdminMode()) {
            // Keeps the configured value in the admin case and forces false otherwise. Example:
            // source AmountFromShiftClose on the regular POS outside admin mode gives false, while
            // the same source in PosAdmin gives true. Any other source gives false in both cases.
            useShiftCloseAmount = !useShiftCloseAmount ? false : true;
         } else {
            useShiftCloseAmount = false;
         }

         LogoutCashierTask logoutTask = new LogoutCashierTask(this, latch, cashierId, flag, record, this, context.getCurrencyService(), context.getPaymentFormService(), declaration, secondFlag, useShiftCloseAmount, shiftSummary);

         task = logoutTask;
         new Thread(logoutTask).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         } else if (task.error != null) {
            throw task.error;
         } else if (task.failure != null) {
            throw task.failure;
         } else {
            return task.result;
         }
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas wylogowywania kasjera", e);
         throw new ParameterWriteException(e.getMessage(), e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas wylogowywania kasjera", e);
         throw new ParameterWriteException(e.getMessage(), e);
      }
   }

   /**
    * Converts the clearing type into the integer stored under AutoShiftClearingType: N gives 0,
    * WITH_NULL_VALUES 1, WITH_REAL_VALUES 2 and WITH_CASHIER_VALUES 3. Any other constant falls to
    * 0, the same as N. A null argument makes the switch throw NullPointerException, which
    * buildShiftReport turns into InvalidProductException.
    */
   private static int mapClearingType(ShiftClearingType clearingType) {
      switch(clearingType) {
         case N:
            return 0;
         case WITH_NULL_VALUES:
            return 1;
         case WITH_REAL_VALUES:
            return 2;
         case WITH_CASHIER_VALUES:
            return 3;
         default:
            return 0;
      }
   }

   /**
    * Builds a shift report record. ShiftDataFactory turns the given record into ShiftData, whose
    * totals and counters are copied under fixed keys. A CurrencyInfo array follows, with one entry
    * per currency and, inside each, one entry per payment form. paymentFormIds lists payment forms
    * that should appear even without turnover. It is modified in place, so callers must not rely
    * on its contents afterwards. withCashierValues decides whether TotalCashier fields carry the
    * computed cashier amounts or zero.
    */
   ProductRecord buildShiftReport(ProductRecord record, ConfigSection cashierId, final boolean withCashierValues, final ArrayList<ConfigSection> paymentFormIds, ShiftClearingType clearingType) throws InvalidProductException {
      try {
         ShiftData shiftData = ShiftDataFactory.create(record, this, context.getCurrencyService(), context.getPaymentFormService());

         // Key spelling and case vary between entries, for example totalBillValue beside
         // TotalCashOut. The record stores them exactly as written, so any code reading it must
         // use the same spelling.
         RecordValues report;
         (report = new RecordValues()).put("ShiftId", shiftData.getShift().getIdentifier());
         report.put("CashierId", shiftData.getCashierShift().getCashier().getIdentifier());
         report.put("OperatorId", shiftData.getOperator().getIdentifier());
         report.put("ShiftStart", shiftData.getShiftStart().toTimestamp());
         report.put("ShiftStop", shiftData.getShiftStop().toTimestamp());
         // Stores the integer code from mapClearingType rather than the enum constant.
         report.put("AutoShiftClearingType", new Integer(mapClearingType(clearingType)));
         // Amounts are unwrapped with getValue before storing, while counts are boxed with
         // Integer.valueOf.
         report.put("totalBillValue", shiftData.getTotalBillValue().getValue());
         report.put("totalPrepaidValue", shiftData.getTotalPrepaidValue().getValue());
         report.put("totalPercentDiscount", shiftData.getTotalPercentDiscount().getValue());
         report.put("totalValueDiscount", shiftData.getTotalValueDiscount().getValue());
         report.put("totalBillCount", Integer.valueOf(shiftData.getTotalBillCount()));
         report.put("totalPrepaidCount", Integer.valueOf(shiftData.getTotalPrepaidCount()));
         report.put("TotalCashOut", shiftData.getTotalCashOut().getValue());
         report.put("TotalDiscountReceipt", shiftData.getTotalDiscountReceipt().getValue());
         report.put("TotalDiscountInvoice", shiftData.getTotalDiscountInvoice().getValue());
         report.put("TotalReceiptCount", Integer.valueOf(shiftData.getTotalReceiptCount()));
         report.put("TotalCanceledReceiptCount", Integer.valueOf(shiftData.getTotalCanceledReceiptCount()));
         report.put("TotalStornoCount", Integer.valueOf(shiftData.getTotalStornoCount()));
         report.put("TotalCanceledReceiptValue", shiftData.getTotalCanceledReceiptValue().getValue());
         report.put("TotalStornoValue", shiftData.getTotalStornoValue().getValue());
         report.put("TotalDeposit", shiftData.getTotalDeposit().getValue());
         report.put("TotalDepositReturned", shiftData.getTotalDepositReturned().getValue());
         report.put("TotalDrawerOpenCount", Integer.valueOf(shiftData.getTotalDrawerOpenCount()));
         report.put("ReceiptWithCashCount", Integer.valueOf(shiftData.getReceiptWithCashCount()));
         report.put("ReceiptWithCouponCount", Integer.valueOf(shiftData.getReceiptWithCouponCount()));
         report.put("ReceiptWithChequeCount", Integer.valueOf(shiftData.getReceiptWithChequeCount()));
         report.put("ReceiptWithCardCount", Integer.valueOf(shiftData.getReceiptWithCardCount()));
         report.put("ReceiptWithTransferCount", Integer.valueOf(shiftData.getReceiptWithTransferCount()));
         report.put("ReceiptWithOtherPaymentFormCount", Integer.valueOf(shiftData.getReceiptWithOtherPaymentFormCount()));
         report.put("ReceiptWithNonDefaultCurrencyCount", Integer.valueOf(shiftData.getReceiptWithNonDefaultCurrencyCount()));
         report.put("ReceiptItemCount", Integer.valueOf(shiftData.getReceiptItemCount()));
         report.put("ReceiptReturnedPackageItemCount", Integer.valueOf(shiftData.getReceiptReturnedPackageItemCount()));
         report.put("TotalReceiptItemsCount", shiftData.getTotalReceiptItemsCount().getValue());
         report.put("ReceiptWithDiscountCount", Integer.valueOf(shiftData.getReceiptWithDiscountCount()));
         report.put("InvoiceWithDiscountCount", Integer.valueOf(shiftData.getInvoiceWithDiscountCount()));
         report.put("TotalPCLCouponUsed", Integer.valueOf(shiftData.getTotalPclCouponUsed()));
         report.put("TotalDefaultCouponUsed", Integer.valueOf(shiftData.getTotalDefaultCouponUsed()));
         report.put("TotalPCLCouponValue", shiftData.getTotalPclCouponValue().getValue());
         report.put("TotalDefaultCouponValue", shiftData.getTotalDefaultCouponValue().getValue());
         report.put("TotalInvoiceVatCount", Integer.valueOf(shiftData.getTotalInvoiceVatCount()));
         report.put("TotalInvoiceVat", shiftData.getTotalInvoiceVat().getValue());
         report.put("TotalRefundToReceiptCount", Integer.valueOf(shiftData.getTotalRefundToReceiptCount()));
         report.put("TotalInvoiceToReceiptCount", Integer.valueOf(shiftData.getTotalInvoiceToReceiptCount()));
         report.put("TotalInvoiceToReceipt", shiftData.getTotalInvoiceToReceipt().getValue());
         // From courierPostPaidBefore on, the courier counts and BreakInSec go in exactly as
         // ShiftData returns them, while the courier totals still use getValue.
         report.put("courierPostPaidBefore", shiftData.getCourierPostPaidBefore());
         report.put("courierPostOwnCount", shiftData.getCourierPostOwnCount());
         report.put("courierPostOwnTotal", shiftData.getCourierPostOwnTotal().getValue());
         report.put("courierPostForCustomerCount", shiftData.getCourierPostForCustomerCount());
         report.put("courierPostForCustomerTotal", shiftData.getCourierPostForCustomerTotal().getValue());
         report.put("BreakInSec", shiftData.getBreakInSec());


         // One STRUCT entry per currency, in the order ShiftData lists the currencies.
         RecordArray currencies = new RecordArray(RecordType.STRUCT);

         for(int i = 0; i < shiftData.getCurrencyCount(); ++i) {
            CurrencyShiftData currencyData = shiftData.getCurrencyData(i);
            RecordValues currencyEntry = new RecordValues();
            // currencyTotal and currencyCashierTotal accumulate over the payment forms below.
            // cashOnDayOpen is never added to, so CashOnDayOpen is written as zero.
            CaptionSource currencyTotal = Quantities.ZERO;
            CaptionSource currencyCashierTotal = Quantities.ZERO;
            CaptionSource cashOnDayOpen = Quantities.ZERO;
            currencyEntry.put("CurrencyId", currencyData.getCurrency().getDefinition().getIdentifier());
            currencyEntry.put("IsDefault", Boolean.valueOf(currencyData.getCurrency().isDefault()));
            RecordArray paymentForms = new RecordArray(RecordType.STRUCT);

            int j;
            for(j = 0; j < currencyData.getPaymentFormCount(); ++j) {
               PaymentFormShiftData paymentFormData = currencyData.getPaymentFormData(j);
               RecordValues paymentFormEntry = new RecordValues();
               ConfigSection paymentFormId = paymentFormData.getPaymentForm().getDefinition().getIdentifier();
               // payment forms present in the shift are removed from the list of forms still to be reported empty
               for(int k = 0; k < paymentFormIds.size(); ++k) {
                  // Only the first equal id is removed before the break, so a duplicated id stays
                  // in the list and later gets an empty entry as well. The list is shared across
                  // all currencies, so an id removed while processing one currency is also gone
                  // for the currencies after it.
                  if (paymentFormIds.get(k).compareTo(paymentFormId) == 0) {
                     paymentFormIds.remove(k);
                     break;
                  }
               }

               paymentFormEntry.put("PaymentFormId", paymentFormId);
               // cashierTotal adds the payout on close back to the form's total, while total also
               // subtracts the pay-in on open. Example: total 500, PaymentInOnOpen 100 and
               // PaymentOutOnClose 50 give Total 450 and a cashier total of 550.
               CaptionSource cashierTotal = paymentFormData.getTotal().add(paymentFormData.getPaymentOutOnClose());
               CaptionSource total = paymentFormData.getTotal().subtract(paymentFormData.getPaymentInOnOpen()).add(paymentFormData.getPaymentOutOnClose());
               currencyTotal = currencyTotal.add(total);
               currencyCashierTotal = currencyCashierTotal.add(cashierTotal);
               paymentFormEntry.put("Total", total.getValue());
               paymentFormEntry.put("Description", paymentFormData.getDescription());
               paymentFormEntry.put("Counter", paymentFormData.getCounter());
               paymentFormEntry.put("PaymentOutToBank", paymentFormData.getPaymentOutToBank().getValue());
               paymentFormEntry.put("PaymentOutOnRefund", paymentFormData.getPaymentOutOnRefund().getValue());
               paymentFormEntry.put("PaymentInOnOpen", paymentFormData.getPaymentInOnOpen().getValue());
               paymentFormEntry.put("PaymentOutOnClose", paymentFormData.getPaymentOutOnClose().getValue());
               // PaymentIn stores the regular and additional pay-ins combined into one value.
               paymentFormEntry.put("PaymentIn", paymentFormData.getPaymentIn().add(paymentFormData.getAdditionalPaymentIn()).getValue());
               paymentFormEntry.put("PaymentOut", paymentFormData.getPaymentOut().getValue());
               paymentFormEntry.put("PaymentOutCount", Integer.valueOf(paymentFormData.getPaymentOutCount()));
               paymentFormEntry.put("PaymentInCount", Integer.valueOf(paymentFormData.getPaymentInCount()));
               paymentFormEntry.put("PaymentOutToBankCount", Integer.valueOf(paymentFormData.getPaymentOutToBankCount()));
               paymentFormEntry.put("PaymentOutOnRefundCount", Integer.valueOf(paymentFormData.getPaymentOutOnRefundCount()));
               // With withCashierValues false, the computed cashier total is still added to
               // currencyCashierTotal, but zero is written here and at currency level.
               if (withCashierValues) {
                  paymentFormEntry.put("TotalCashier", cashierTotal.getValue());
               } else {
                  paymentFormEntry.put("TotalCashier", Quantities.ZERO.getValue());
               }

               paymentFormEntry.put("PaymentTotalCashBackCount", Integer.valueOf(paymentFormData.getCashBackCount()));
               paymentFormEntry.put("PaymentTotalCashBack", paymentFormData.getCashBack().getValue());
               paymentFormEntry.put("PaymentTotalBonCardCount", Integer.valueOf(paymentFormData.getBonCardCount()));
               paymentFormEntry.put("PaymentTotalBonCard", paymentFormData.getBonCard().getValue());
               paymentFormEntry.put("PaymentTotalGiftCardCount", Integer.valueOf(paymentFormData.getGiftCardCount()));
               paymentFormEntry.put("PaymentTotalGiftCard", paymentFormData.getGiftCard().getValue());
               paymentFormEntry.put("PaymentTotalInvoiceVatCount", Integer.valueOf(paymentFormData.getInvoiceVatCount()));
               paymentFormEntry.put("PaymentTotalInvoiceVat", paymentFormData.getInvoiceVat().getValue());
               paymentFormEntry.put("PaymentTotalBill", paymentFormData.getBill().getValue());
               paymentFormEntry.put("PaymentTotalBillNrb", paymentFormData.getBillNrb().getValue());
               paymentFormEntry.put("PaymentTotalBillPaySafe", paymentFormData.getBillPaySafe().getValue());
               paymentFormEntry.put("PaymentTotalBillEnergy", paymentFormData.getBillEnergy().getValue());
               paymentFormEntry.put("PaymentTotalBillCount", Integer.valueOf(paymentFormData.getBillCount()));
               paymentFormEntry.put("PaymentTotalBillNrbCount", Integer.valueOf(paymentFormData.getBillNrbCount()));
               paymentFormEntry.put("PaymentTotalBillPaySafeCount", Integer.valueOf(paymentFormData.getBillPaySafeCount()));
               paymentFormEntry.put("PaymentTotalBillEnergyCount", Integer.valueOf(paymentFormData.getBillEnergyCount()));
               paymentForms.add(paymentFormEntry);
            }

            // Appends a zero-filled entry for each id still left in paymentFormIds. The list is
            // not cleared afterwards, so an id that no currency contains is appended under every
            // currency processed. Example: forms X and Y requested, currency A has only X,
            // currency B has neither. A gets an empty Y and B also gets an empty Y.
            for(j = 0; j < paymentFormIds.size(); ++j) {
               // Counter is 0, Description is empty and every amount and count is zero. These
               // entries add nothing to the currency sums, which were already complete.
               RecordValues emptyEntry = new RecordValues();
               emptyEntry.put("PaymentFormId", paymentFormIds.get(j));
               emptyEntry.put("Total", Quantities.ZERO.getValue());
               emptyEntry.put("Counter", new Integer(0));
               emptyEntry.put("Description", "");
               emptyEntry.put("TotalCashier", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentIn", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentInOnOpen", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentOutOnClose", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentOut", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentOutToBank", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentOutOnRefund", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentOutCount", Integer.valueOf(0));
               emptyEntry.put("PaymentInCount", Integer.valueOf(0));
               emptyEntry.put("PaymentOutToBankCount", Integer.valueOf(0));
               emptyEntry.put("PaymentOutOnRefundCount", Integer.valueOf(0));
               emptyEntry.put("PaymentTotalCashBackCount", Integer.valueOf(0));
               emptyEntry.put("PaymentTotalCashBack", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentTotalBonCardCount", Integer.valueOf(0));
               emptyEntry.put("PaymentTotalBonCard", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentTotalBillCount", Integer.valueOf(0));
               emptyEntry.put("PaymentTotalBill", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentTotalBillNrbCount", Integer.valueOf(0));
               emptyEntry.put("PaymentTotalBillNrb", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentTotalBillPaySafeCount", Integer.valueOf(0));
               emptyEntry.put("PaymentTotalBillPaySafe", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentTotalBillEnergyCount", Integer.valueOf(0));
               emptyEntry.put("PaymentTotalBillEnergy", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentTotalGiftCardCount", Integer.valueOf(0));
               emptyEntry.put("PaymentTotalGiftCard", Quantities.ZERO.getValue());
               emptyEntry.put("PaymentTotalInvoiceVatCount", Integer.valueOf(0));
               emptyEntry.put("PaymentTotalInvoiceVat", Quantities.ZERO.getValue());
               paymentForms.add(emptyEntry);
            }

            // Total is the sum of the adjusted totals of the payment forms present in the shift.
            currencyEntry.put("Total", currencyTotal.getValue());
            // Both branches behave the same, so the currency's TotalCashier depends only on
            // withCashierValues, not on whether the currency is the default one.
            if (currencyData.getCurrency().isDefault()) {
               if (withCashierValues) {
                  currencyEntry.put("TotalCashier", currencyCashierTotal.getValue());
               } else {
                  currencyEntry.put("TotalCashier", Quantities.ZERO.getValue());
               }
            } else if (withCashierValues) {
               currencyEntry.put("TotalCashier", currencyCashierTotal.getValue());
            } else {
               currencyEntry.put("TotalCashier", Quantities.ZERO.getValue());
            }

            currencyEntry.put("CashOnDayOpen", cashOnDayOpen.getValue());
            currencyEntry.put("PaymentForms", paymentForms);
            currencies.add(currencyEntry);
         }

         report.put("CurrencyInfo", currencies);
         report.put("TotalCashIn", shiftData.getTotalCashIn().getValue());
         return report;
      }
      catch(Throwable e) {
         // Any Throwable, including a runtime error such as a null getter result or a null
         // clearing type, is reported as InvalidProductException with the original message and
         // cause.
         throw new InvalidProductException(e.getMessage(), e);
      }
   }

   /**
    * Overlays a cashier's declared amounts onto a report built by buildShiftReport, modifying the
    * record in place. The record must be a RecordValues holding a RecordArray under CurrencyInfo.
    * Each declared currency with a non-zero amount either updates the matching currency entry and
    * its payment forms, or is appended as a new entry holding only the declared amounts. A null
    * declaration, or one without currency declarations, leaves the record unchanged.
    */
   ProductRecord fillCurrencyInfo(ProductRecord record, CashierDeclaration declaration) {
      RecordValues report = (RecordValues)record;
      RecordArray currencies = (RecordArray)report.getRecord("CurrencyInfo");
      if (declaration != null && declaration.getCurrencyDeclarations() != null) {
         CurrencyDeclaration[] declarations = declaration.getCurrencyDeclarations();

         for(int i = 0; i < declarations.length; ++i) {
            boolean found = false;
            // A currency declaration with a zero amount is skipped entirely, including any payment
            // forms declared under it.
            if (!declarations[i].getAmount().isZero()) {
               for(int j = 0; j < currencies.size(); ++j) {
                  RecordValues currencyEntry = (RecordValues)currencies.get(j);
                  ConfigSection currencyId = currencyEntry.getIdentifier("CurrencyId");
                  // Currencies are matched by the string forms of the declared definition and the
                  // stored CurrencyId. The inner loop does not stop at the first hit, so every
                  // entry with that id is updated.
                  if (declarations[i].getCurrency().getDefinition().toString().equals(currencyId.toString())) {
                     // At currency level TotalCashier takes the declared amount in the currency
                     // itself. Payment-form entries below store both getAmount and
                     // getAmountInCurrency.
                     currencyEntry.put("TotalCashier", declarations[i].getAmountInCurrency().getValue());
                     found = true;
                     RecordArray paymentForms = (RecordArray)currencyEntry.getRecord("PaymentForms");

                     for(int k = 0; k < declarations[i].getPaymentForms().length; ++k) {
                        boolean paymentFormFound = false;
                        // A zero-amount payment form is ignored: it neither overwrites an existing
                        // TotalCashier nor creates an entry.
                        if (!declarations[i].getPaymentForms()[k].getAmount().isZero()) {
                           for(int m = 0; m < paymentForms.size(); ++m) {
                              RecordValues paymentFormEntry = (RecordValues)paymentForms.get(m);
                              // Every entry whose PaymentFormId string matches receives the
                              // declared amounts. Its other fields, such as Total, keep the values
                              // written by buildShiftReport.
                              if (declarations[i].getPaymentForms()[k].getPaymentForm().getDefinition().toString()
                                    .equals(paymentFormEntry.getIdentifier("PaymentFormId").toString())) {
                                 paymentFormFound = true;
                                 paymentFormEntry.put("TotalCashier", declarations[i].getPaymentForms()[k].getAmount().getValue());
                                 paymentFormEntry.put("TotalCashierInCurrency", declarations[i].getPaymentForms()[k].getAmountInCurrency().getValue());
                              }
                           }

                           // A declared form missing from the report is appended with zero
                           // turnover, and TotalInCurrency is set to zero as well.
                           if (!paymentFormFound) {
                              RecordValues paymentFormEntry = new RecordValues();
                              paymentFormEntry.put("TotalCashier", declarations[i].getPaymentForms()[k].getAmount().getValue());
                              paymentFormEntry.put("TotalCashierInCurrency", declarations[i].getPaymentForms()[k].getAmountInCurrency().getValue());
                              paymentFormEntry.put("PaymentFormId", declarations[i].getPaymentForms()[k].getPaymentForm().getDefinition());
                              paymentFormEntry.put("Description", "");
                              paymentFormEntry.put("Counter", Integer.valueOf(0));
                              paymentFormEntry.put("Total", Quantities.ZERO.getValue());
                              paymentFormEntry.put("TotalInCurrency", Quantities.ZERO.getValue());
                              paymentFormEntry.put("PaymentIn", Quantities.ZERO.getValue());
                              paymentFormEntry.put("PaymentInOnOpen", Quantities.ZERO.getValue());
                              paymentFormEntry.put("PaymentOutOnClose", Quantities.ZERO.getValue());
                              paymentFormEntry.put("PaymentOut", Quantities.ZERO.getValue());
                              paymentFormEntry.put("PaymentOutToBank", Quantities.ZERO.getValue());
                              paymentFormEntry.put("PaymentOutOnRefund", Quantities.ZERO.getValue());
                              paymentFormEntry.put("PaymentOutCount", Integer.valueOf(0));
                              paymentFormEntry.put("PaymentInCount", Integer.valueOf(0));
                              paymentFormEntry.put("PaymentOutToBankCount", Integer.valueOf(0));
                              paymentFormEntry.put("PaymentOutOnRefundCount", Integer.valueOf(0));
                              paymentForms.add(paymentFormEntry);
                           }
                        }
                     }
                  }
               }

               // Reached when no entry matched the declared currency. The new entry's Total and
               // CashOnDayOpen are zero and its TotalCashier is the declared amount in that
               // currency, so declared cash appears against no computed turnover.
               if (!found) {
                  RecordValues currencyEntry;
                  (currencyEntry = new RecordValues()).put("CashOnDayOpen", Quantities.ZERO.getValue());
                  currencyEntry.put("Total", Quantities.ZERO.getValue());
                  currencyEntry.put("CurrencyId", declarations[i].getCurrency().getDefinition());
                  currencyEntry.put("IsDefault", Boolean.valueOf(declarations[i].getCurrency().isDefault()));
                  currencyEntry.put("TotalCashier", declarations[i].getAmountInCurrency().getValue());
                  RecordArray paymentForms = new RecordArray(RecordType.STRUCT);

                  for(int k = 0; k < declarations[i].getPaymentForms().length; ++k) {
                     // Only non-zero payment forms go into the new currency entry. When all of
                     // them are zero, its PaymentForms array stays empty.
                     if (!declarations[i].getPaymentForms()[k].getAmount().isZero()) {
                        RecordValues paymentFormEntry;
                        (paymentFormEntry = new RecordValues()).put("TotalCashier", declarations[i].getPaymentForms()[k].getAmount().getValue());
                        paymentFormEntry.put("TotalCashierInCurrency", declarations[i].getPaymentForms()[k].getAmountInCurrency().getValue());
                        paymentFormEntry.put("PaymentFormId", declarations[i].getPaymentForms()[k].getPaymentForm().getDefinition());
                        paymentFormEntry.put("Description", "");
                        paymentFormEntry.put("Counter", Integer.valueOf(0));
                        paymentFormEntry.put("Total", Quantities.ZERO.getValue());
                        paymentFormEntry.put("TotalInCurrency", Quantities.ZERO.getValue());
                        paymentFormEntry.put("PaymentIn", Quantities.ZERO.getValue());
                        paymentFormEntry.put("PaymentInOnOpen", Quantities.ZERO.getValue());
                        paymentFormEntry.put("PaymentOutOnClose", Quantities.ZERO.getValue());
                        paymentFormEntry.put("PaymentOut", Quantities.ZERO.getValue());
                        paymentFormEntry.put("PaymentOutToBank", Quantities.ZERO.getValue());
                        paymentFormEntry.put("PaymentOutOnRefund", Quantities.ZERO.getValue());
                        paymentFormEntry.put("PaymentOutCount", Integer.valueOf(0));
                        paymentFormEntry.put("PaymentInCount", Integer.valueOf(0));
                        paymentFormEntry.put("PaymentOutToBankCount", Integer.valueOf(0));
                        paymentFormEntry.put("PaymentOutOnRefundCount", Integer.valueOf(0));
                        paymentForms.add(paymentFormEntry);
                     }
                  }

                  currencyEntry.put("PaymentForms", paymentForms);
                  currencies.add(currencyEntry);
               }
            }
         }
      }

      // Returns the same object that was passed in, after the in-place changes.
      return report;
   }

   /**
    * Reports whether dataAccess is ready, on the calling thread.
    */
   @Override
   public boolean isDataAccessReady() {
      return dataAccess.isReady();
   }

   /**
    * Reads the shift list for a date range and a point id through a task behind a named latch. The
    * task is built and its thread started before the try block, so an exception at that stage
    * propagates unwrapped. Only waiting failures and the task's error become
    * ParameterWriteException, and here they are not logged.
    */
   @Override
   public RecordCursor readShiftList(final ParsedDate from, final ParsedDate to, final ConfigSection pointId) throws ParameterWriteException {
      CompletionLatch requestLatch = AppContext.createNamedLatch("Pc-Pos7 Pobieranie lsty zmian kasjera");
      ReadShiftListTask task = new ReadShiftListTask(this, requestLatch, from, to, pointId);
      new Thread(task).start();
      try {
         requestLatch.await();

         if (task.error != null) {
            throw task.error;
         }

         return task.result;
      } catch (ExecutionFailure ex) {
         throw new ParameterWriteException("[readShiftList] Błąd podczas pobierania danych", ex);
      } catch (AsyncTaskException e) {
         throw new ParameterWriteException("[readShiftList] Błąd podczas pobierania danych", e);
      }
   }

   /**
    * Reloads the cached operator list from a cursor of all cashiers, read synchronously on the
    * calling thread. If the read fails, reload is never reached, so the list keeps its previous
    * contents and the caller gets ParameterWriteException.
    */
   @Override
   public void flushBuffers() throws ParameterWriteException {
      try {
         RecordCursor cur = dataAccess.readCashiers();
         cashiers.reload(cur, true);
      } catch (AsyncTaskException e) {
         throw new ParameterWriteException("Błąd podczas odświerzania buforów", e);
      }
   }

   /**
    * Passes the profile cursor from dataAccess through on the calling thread. A read failure is
    * wrapped without logging.
    */
   @Override
   public RecordCursor readOperatorProfiles() throws ParameterWriteException {
      try {
         return dataAccess.readOperatorProfiles();
      } catch (AsyncTaskException e) {
         throw new ParameterWriteException("Błąd podczas odczytywania profili operatorów ", e);
      }
   }

   /**
    * Stores an RCP event for the operator through a SaveRcpEventTask, passing isStart to the task
    * as given. Returns the event from the task's result field. Failures are logged and wrapped in
    * ParameterWriteException.
    */
   @Override
   public RcpEvent saveRcpEvent(ConfigSection operatorId, boolean isStart) throws ParameterWriteException {
      CompletionLatch latch;
      SaveRcpEventTask task;

      try {
         latch = AppContext.createLatch();
         task = new SaveRcpEventTask(this, operatorId, isStart, latch);
         new Thread(task).start();
         latch.await();
         if (task.error != null) {
            throw task.error;
         } else {
            return task.result;
         }
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd zapisu zdarzenia RCP", e);
         throw new ParameterWriteException("Błąd zapisu zdarzenia RCP", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd zapisu zdarzenia RCP", e);
         throw new ParameterWriteException("Błąd zapisu zdarzenia RCP", e);
      }
   }

   /**
    * Fetches shift amounts for the cashier through a ReadLatestShiftAmountsTask behind a named
    * latch, and returns the task's record. Only ExecutionFailure is caught and wrapped here.
    */
   @Override
   public ProductRecord readLatestShiftAmounts(final ConfigSection cashierId) throws ParameterWriteException {
      CompletionLatch requestLatch = AppContext.createNamedLatch("Pc-Pos7 Pobieranie kwot z najnowszej zmiany");
      ReadLatestShiftAmountsTask task = new ReadLatestShiftAmountsTask(this, requestLatch, cashierId);
      new Thread(task).start();
      try {
         requestLatch.await();

         if (task.error != null) {
            throw task.error;
         }

         return task.result;
      } catch (ExecutionFailure ex) {
         throw new ParameterWriteException("[readShiftList] Błąd podczas pobierania danych", ex);
      }
   }

   /**
    * Returns the string read by a ReadOperatorNameTask for the operator. field and operatorName
    * are passed to the task as given. Failures are logged and rethrown as ParameterReadException.
    */
   @Override
   public String readOperatorName(final ConfigSection operatorId, OperatorField field, String operatorName) throws ParameterReadException {
      try {
         CompletionLatch requestLatch = AppContext.createLatch();
         ReadOperatorNameTask task = new ReadOperatorNameTask(this, operatorId, requestLatch, field, operatorName);
         new Thread(task).start();
         requestLatch.await();
         if (task.error != null) {
            throw task.error;
         }
         return task.result;
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu operatora", e);
         throw new ParameterReadException("Błąd odczytu operatora", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu operatora", e);
         throw new ParameterReadException("Błąd odczytu operatora", e);
      }
   }

   /**
    * Sends the operator id, field, value and untilDate to an UpdateOperatorTask and waits for it.
    * Unlike the other task calls, this one checks the task's failure field rather than error.
    * Failures are logged and surface as ParameterReadException.
    */
   @Override
   public void updateOperator(ConfigSection operatorId, OperatorField field, String operatorName, String untilDate) throws ParameterReadException {
      try {
         CompletionLatch requestLatch = AppContext.createLatch();
         UpdateOperatorTask task = new UpdateOperatorTask(this, requestLatch, operatorId, field, operatorName, untilDate);
         new Thread(task).start();
         requestLatch.await();
         if (task.failure != null) {
            throw task.failure;
         }
      } catch (AsyncTaskException e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu operatora", e);
         throw new ParameterReadException("Błąd odczytu operatora", e);
      } catch (ExecutionFailure e) {
         AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu operatora", e);
         throw new ParameterReadException("Błąd odczytu operatora", e);
      }
   }
}
