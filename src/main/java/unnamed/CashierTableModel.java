/*
 * A Swing table model that reads rows live from the service's cashier list rather than copying it.
 * It shows each cashier's Code and Name fields as its two columns.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The service's cashiers as a table of their code and name; it follows the changes of the list.
 */
class CashierTableModel extends AbstractTableModel implements CashierModelProvider {

    private static final String[] COLUMNS = {"Code", "Name"};
    private final CashierService service;

    CashierTableModel(CashierService service) {
        this.service = service;
        // invokeLater moves the change event onto the Swing event thread, whichever thread signals
        // the change.
        service.registerCashierListener(() -> SwingUtilities.invokeLater(this::fireTableDataChanged));
    }

    @Override
    public int getRowCount() {
        return service.getCashiers().size();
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
        // Column names double as record field keys, so row 0, column 1 reads the first cashier's
        // Name.
        return service.getCashiers().get(row).data.getValue(COLUMNS[column]);
    }
}
