package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

/**
 * The product table: the products whose name or barcode holds the filter text, inactive ones
 * only when asked, sorted by one field, with the given columns and the stock when asked.
 */
public class ProductTableModel extends AbstractTableModel {

    private final String[] columns;
    private final List<ProductRecord> rows;

    ProductTableModel(List<ProductRecord> products, String[] columns, String sort, String filter,
            boolean showInactive, boolean showStock) {
        this.columns = showStock ? append(columns, "Stock") : columns;
        this.rows = products.stream()
                .filter(p -> showInactive || !"false".equals(p.getString("Active")))
                .filter(p -> filter == null || ProductCache.matches(p, filter))
                .sorted(Comparator.comparing(p -> p.getString(sort), Comparator.nullsLast(Comparator.naturalOrder())))
                .collect(Collectors.toList());
    }

    private static String[] append(String[] columns, String column) {
        String[] all = Arrays.copyOf(columns, columns.length + 1);
        all[columns.length] = column;
        return all;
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
