/*
 * Wraps a store record as DocumentData built from its fields.
 */
package unnamed;

class DocumentDataMapper {

    static DocumentData map(ProductRecord record) {
        return new DocumentData(record);
    }
}
