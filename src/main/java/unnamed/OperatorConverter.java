/*
 * Wraps a ProductRecord as an Operator and passes null through as null.
 */
package unnamed;

class OperatorConverter {

    static Operator convert(ProductRecord record) {
        return record == null ? null : new Operator(record);
    }
}
