package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Products as a table: one row a product, one column a field of its record.
 */
public class ProductTableModel extends AbstractTableModel {

    private final List<ProductRecord> rows;
    private final String[] columns;

    public ProductTableModel(List<ProductRecord> rows, String[] columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row).getValue(columns[column]);
    }
}
