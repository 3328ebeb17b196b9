/*
 * A Swing table model with two fixed columns over the source's products. It asks the source for
 * its list on every call, so the table shows the source's current list.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

/**
 * The price list as a table: each product's name and price.
 */
public class PriceListModel extends AbstractTableModel {

    private static final String[] COLUMNS = {"Name", "Price"};
    private final PriceListSource source;

    public PriceListModel(PriceListSource source) {
        this.source = source;
    }

    @Override
    public int getRowCount() {
        return source.getProducts().size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        // The column title is also the field name, so column 1 shows getValue("Price") of that
        // row's record.
        return source.getProducts().get(row).getValue(COLUMNS[column]);
    }
}
