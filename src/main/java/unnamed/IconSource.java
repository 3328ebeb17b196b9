package unnamed;

/**
 * Where a button's icon comes from: nowhere, a database image file, the image URL by barcode, the
 * database by barcode, or a file (a classpath resource when it starts with a slash).
 */
enum IconSource {
    None, Database, AutoByBarcode, AutoByBarcodeFromDb, ManualByFile
}
