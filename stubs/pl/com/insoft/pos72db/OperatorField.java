/*
 * Stand-in for the host database layer's operator fields: the ones this project reads and writes,
 * each with the name of its column.
 */
package pl.com.insoft.pos72db;

public enum OperatorField {
    NAME("Name"),
    PASSWORD("Password");

    private final String column;

    OperatorField(String column) {
        this.column = column;
    }

    public String getColumn() {
        return column;
    }
}
