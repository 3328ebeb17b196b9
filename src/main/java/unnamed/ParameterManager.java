/*
 * Declares access to stored parameters addressed three ways: by privilege group and name,
 * additionally by module name, or under a ConfigSection, plus separate config values addressed by
 * key and type. Around these it lists workstations and cash groups, records configuration refresh
 * requests, checks the connection and exposes typed settings. getParameter, readParameter,
 * getParameterFrom and getConfigParameter declare ParameterReadException, while the save, delete
 * and remove calls and several lookups declare ParameterWriteException. Some typed getters declare
 * plain Exception and others nothing, so callers must handle each signature as declared.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import pl.com.insoft.pos72db.ParameterName;

/**
 * Parameters and settings: stored per module, per configuration and as config values, with the
 * workstations, cash groups and the typed settings read from the parameters.
 */
public interface ParameterManager {

    String getParameter(String privilegeGroup, String name) throws ParameterReadException;

    String readParameter(String privilegeGroup, String name) throws ParameterReadException;

    /**
     * Takes an array of groups and returns a RecordCursor. queryParameterMap takes the same array
     * and returns the parameters as a string-to-string map instead.
     */
    RecordCursor queryRecords(String[] groups) throws ParameterReadException;

    HashMap<String, String> queryParameterMap(String[] groups) throws ParameterWriteException;

    void saveParameter(String privilegeGroup, String name, String value) throws ParameterWriteException;

    void deleteParameter(String privilegeGroup, String name) throws ParameterWriteException;

    void deleteParameters(String privilegeGroup, String name) throws ParameterWriteException;

    RecordCursor getWorkstations(boolean onlyActive) throws ParameterWriteException;

    /**
     * Unlike getWorkstations, this declares no checked exception, and it narrows the list by the
     * given WorkstationFilter array.
     */
    RecordCursor getWorkstationsFiltered(boolean onlyActive, WorkstationFilter[] filters);

    ArrayList<CashGroup> getCashGroups(boolean onlyActive) throws ParameterWriteException;

    /**
     * These are the module-scoped read, save and remove calls, with saveCurrencyParameter as the
     * save. The module name comes first, then the privilege group and the name.
     */
    String getParameterFrom(String moduleName, String priviledgeGroup, String name) throws ParameterReadException;

    void saveCurrencyParameter(String moduleName, String privilegeGroup, String name, String value) throws ParameterWriteException;

    void removeParameter(String moduleName, String privilegeGroup, String name) throws ParameterWriteException;

    void removeParameters(String moduleName, String privilegeGroup, String name) throws ParameterWriteException;

    void saveConfigRefreshRequest(String workstationName, ConfigRefreshRequest refreshRequest, ConfigSection configSection) throws ParameterWriteException;

    /**
     * These are the ConfigSection-scoped variants: the section comes first, then the privilege
     * group and the name.
     */
    String getConfigParameter(ConfigSection configSection, String privilegeGroup, String name) throws ParameterReadException;

    void saveConfigParameter(ConfigSection configSection, String privilegeGroup, String name, String value) throws ParameterWriteException;

    void removeConfigParameter(ConfigSection configSection, String privilegeGroup, String name) throws ParameterWriteException;

    void removeConfigParameters(ConfigSection configSection, String privilegeGroup, String name) throws ParameterWriteException;

    /**
     * Takes the same workstation name and section pair that saveConfigRefreshRequest takes.
     */
    boolean checkWorkstationConfig(String workstationName, ConfigSection configSection) throws ParameterWriteException;

    boolean isConnected();

    /**
     * Unlike isConnected, this takes a CompletionLatch and may throw ParameterWriteException.
     */
    boolean verifyConnection(CompletionLatch latch) throws ParameterWriteException;

    /**
     * Config values are addressed by key and type rather than by privilege group and name. Saving
     * one also takes a simulate flag.
     */
    String getConfigValue(String key, String type) throws ParameterWriteException;

    void saveConfigValue(String key, String type, String value, boolean simulate) throws ParameterWriteException;

    void removeConfigValue(String key, String type) throws ParameterWriteException;

    boolean isPriceFifoInPriceStore();

    /**
     * The boxed Integer return lets an implementation answer null, so callers that unbox it should
     * allow for that.
     */
    Integer getDeliveryInTransit();

    boolean isSupportProductSerialNumbers();

    boolean isOrderFromCustomerStatusLimit();

    LotLookupMode getFindProductByLotNumberOnReceipt();

    LotLookupMode getFindProductByLotNumberOnOtherDocuments();

    boolean isEditableMultiplierOnItem();

    boolean isVatRecalcInRates();

    CaptionSource generatePcLoyaltyRequestNumber() throws ParameterWriteException;

    ParsedDate getEndOfClosedPeriod() throws Exception;

    boolean isSupportDiscountRule() throws Exception;

    boolean isEditOrdersPcm2www();

    boolean isFindCustomerByTaxNumberOnNewDocuments() throws Exception;

    boolean isFindCustomerByTaxNumberBlocked() throws Exception;

    TriState getCheckTinCustomer() throws Exception;

    TinUniqueCheckMode getCheckUniqueTinCustomer() throws Exception;

    TriState getControlSaleForCustomerTaxPayerVat() throws Exception;

    VatCustomerPersonMode getAllowCustomerIsPersonInvoiceVat() throws Exception;

    TriState getControlSaleForCustomerTaxPayerUe() throws Exception;

    PackagingSaleMode getAutoPackagingSale() throws Exception;

    TriState getControlSaleForCustomerNonUe() throws Exception;

    /**
     * Generic form of the TriState getters, taking the parameter key as a ParameterName.
     */
    TriState getTriStateParameter(ParameterName parName) throws Exception;

    TriState getControlDeliveryForCustomerTaxPayerVat() throws Exception;

    TriState getControlDeliveryForCustomerTaxPayerUe() throws Exception;

    FiscalNipSource getFiscalPrintNipSource() throws Exception;

    TriState getPackagingModifiesPayment() throws Exception;

    KpkwMode getInneAutomatyczneKpkwIfCash() throws Exception;

    KpkwMode getInneAutomatyczneKpkwIfCard() throws Exception;

    TriState getSprzedazFaktDoParFirmaWithoutNip() throws Exception;

    String getCountryCode() throws Exception;

    TriState getSprzBlokWystFaktDoParZNip450() throws Exception;

    TriState getControlDeliveryForCustomerNonUe() throws Exception;

    boolean isPaymentOnExternalReleaseDocument();

    boolean isPrintRegisterNumberBdo();

    PcmSettings getPcmSettings();

    boolean isSupportArticle();

}
