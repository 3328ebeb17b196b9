/*
 * Stand-in for the host database layer's parameter names: the ones this project names.
 */
package pl.com.insoft.pos72db;

public enum ParameterName {
    // ParameterManagerImpl
    AllowCustomerIsPersonInvoiceVat, EdycjaZamowienPcm2www, InneAutomatyczneKPKWJesliGotowka,
    InneAutomatyczneKPKWJesliKarta, IsPriceFifoInThePriceStore, KodKraju, SprzBlokWystFaktDoParZNIPDlaParZNIp450,
    SprzedazAutoObrOpak, SprzedazFaktDoParFirmaBezNIP, SprzedazOpakowaniaModyfikujaDoZaplaty, checkTINCustomer,
    checkUniqueTINCustomer, controlDeliveryForCustomerNonUE, controlDeliveryForCustomerTaxPayerUE,
    controlDeliveryForCustomerTaxPayerVat, controlSaleForCustomerNonUE, controlSaleForCustomerTaxPayerUE,
    controlSaleForCustomerTaxPayerVat, deliveryInTransit, editableMultiplierOnItem, endOfCLosedPeriod,
    findCustomerByTaxNumberOnNewDocuments, findProductByLotNumberOnTheOtherDocuments,
    findProductByLotNumberOnTheReceipt, orderFromCustomerStatusLimit, paymentOnExternalReleaseDocument,
    pcmparDrukFiskNIPNaPodstawie, pcmparPrzeliczacVatWStawkach, printRegisterNumberBDO, supportArticle,
    supportDiscountRule, supportProductSerialNumbers,
}
