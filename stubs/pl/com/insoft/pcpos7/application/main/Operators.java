/*
 * Stand-in for the host application's list of operators: finds an operator among the cashiers of
 * the running data layer's database.
 */
package pl.com.insoft.pcpos7.application.main;

import unnamed.AppContext;
import unnamed.ConfigSection;
import unnamed.MemoryTable;
import unnamed.Operator;
import unnamed.ProductRecord;

public class Operators {

    public Operator find(ConfigSection id) {
        ProductRecord row = MemoryTable.of(AppContext.getInstance().getDatabaseName(), "cashiers", "OperatorId").get(id.getId());
        return row == null ? null : new Operator(row);
    }
}
