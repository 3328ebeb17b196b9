/*
 * Declares the product and stock operations the terminal calls: reads of single products and
 * product infos, id lookups by code, article, range, dates or external id, stock checks and locks,
 * batch and recipe reads, and writes that save, delete, label or set parameters. Most reads
 * declare ParameterReadException and most writes ParameterWriteException. Several reads, such as
 * readStock and getProduct, declare the write exception. A few members, among them
 * getProductsByArticle, readProductOrNull and the access checks, declare no checked exception.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import pl.com.insoft.pos72db.ArticleRecord;

/**
 * Products and stock.
 */
public interface ProductService {

    StockState getStockState();

    boolean isConnected();

    CaptionSource readStock(ConfigSection productId) throws ParameterWriteException;

    boolean hasEnoughStock(ConfigSection productId, CaptionSource quantity) throws ParameterWriteException;

    /**
     * The quantity is a CaptionSource, the same wrapper Quantities builds from a BigDecimal;
     * LockMode picks the kind of movement.
     */
    boolean lockStock(ConfigSection productId, CaptionSource quantity, LockMode movementType)
            throws ParameterWriteException;

    /**
     * ProductSearch reads each found id through this and then parses the record's Price string as
     * a BigDecimal.
     */
    ProductRecord readProduct(ConfigSection productId) throws ParameterReadException;

    void setActive(ConfigSection productId, boolean active) throws ParameterWriteException;

    String readProductSet(ConfigSection productId) throws ParameterWriteException;

    /**
     * The only member declaring plain Exception, and the only one returning the pos72db library's
     * ArticleRecord instead of ProductRecord.
     */
    ArrayList<ArticleRecord> readProductsForArticle(int articleId) throws Exception;

    List<ProductInfo> readProductInfos(List<ProductRef> productIds) throws ParameterReadException;

    ProductInfo readProductInfo(ConfigSection productId) throws ParameterReadException;

    ProductInfo readProductInfoByCode(String code) throws ParameterReadException;

    /**
     * The request's getProduct rejects a record without a Name, and setProductId writes the stored
     * id into that record's fields.
     */
    void saveProduct(ProductSaveRequest request) throws ParameterWriteException;

    void writeProductsPrintLabel(HashSet<ConfigSection> productsId) throws ParameterWriteException;

    HashSet<ConfigSection> readProductsNotPrintLabel() throws ParameterWriteException;

    /**
     * Ids come back as ConfigSection arrays, the form readProduct and readProductsByIds take.
     */
    ConfigSection[] getProductsByCode(String code) throws ParameterReadException;

    ConfigSection[] getProductsByArticle(int articleId);

    ConfigSection[] getProductsByRange(String startCode, String endCode, boolean appendMode)
            throws ParameterReadException;

    ConfigSection[] getProductsByParams(ParsedDate startDate, ParsedDate endDate) throws ParameterReadException;

    HashMap<String, CaptionSource> readStockBySerialNumbers(String[] serials) throws ParameterReadException;

    ProductRecord[] readProductsBySerialNumber(String serial) throws ParameterReadException;

    HashMap<String, RecordList> readBatchesForProducts(ConfigSection[] products) throws ParameterReadException;

    void deleteProduct(ConfigSection productId) throws ParameterWriteException;

    ProductTableModel createProductTableModel();

    /**
     * In ProductTableModel, showStock appends a Stock column after the given ones.
     */
    ProductTableModel createProductTableModel(boolean showStock);

    boolean hasProductAccess();

    ProductRecord readProductOrNull(ConfigSection id);

    ProductRecord readProductForBatch(ConfigSection productId, ParsedDate batchDate) throws ParameterWriteException;

    ProductRecord getProduct(ConfigSection productId) throws ParameterWriteException;

    /**
     * A ProductListener is told once, through done, when the work it waits for is finished.
     */
    void addListener(ProductListener listener);

    boolean hasStockAccess();

    RecipeLinkList readRecipeTemplateList(ArrayList<StockQuery> queries, boolean archive)
            throws ParameterWriteException;

    RecipeTemplateList readRecipeTemplates(StockQuery query, boolean archive) throws ParameterWriteException;

    RecipeTemplateList readFilteredRecipeTemplates(StockQuery query, ArrayList<StockQuery> dimensions,
            boolean archive) throws ParameterWriteException;

    ConfigSection readProductIdByExtId(String extId) throws ParameterWriteException;

    void setBlocked(boolean blocked);

    ProductRecord[] readProductsByIds(ConfigSection[] ids) throws ParameterWriteException;

    /**
     * Takes the same ids as readProductsByIds but returns the records in a map with Integer keys
     * instead of an array.
     */
    HashMap<Integer, ProductRecord> readProductsById(ConfigSection[] ids) throws ParameterWriteException;

    ProductRecord readBatchProfile(int batchId) throws ParameterReadException;

    ArrayList<ProductRecord> readProductsWithOptions(ConfigSection[] ids, boolean active, boolean profile)
            throws ParameterWriteException;

    /**
     * Parameters travel as a string-to-string map for an int id; saveProductParams takes the same
     * map form this returns.
     */
    HashMap<String, String> readProductParams(int id) throws ParameterWriteException;

    void saveProductParams(int id, HashMap<String, String> params) throws ParameterWriteException;
}
