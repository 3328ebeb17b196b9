package unnamed;

import javax.swing.table.TableModel;

/**
 * The cashiers as a table.
 */
interface CashierModelProvider extends TableModel {
}
