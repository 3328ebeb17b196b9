/*
 * Stand-in for the host's factory of premium database connections: it hands out the in-memory
 * PosConnection (MemoryPosConnection) on the data layer's database, with which it shares the
 * cashiers, payment forms, currencies, cash groups and assortments only.
 */
package pl.com.insoft.pcpos7.application.dbcontrollers.pospremium;

import java.util.Map;
import unnamed.AppContext;
import unnamed.MemoryPosConnection;
import unnamed.PosConnection;

public class PremiumConnectionFactory {

    /** The database of a program that has built no data layer. */
    public static final String DEFAULT_DATABASE = "pos";

    /**
     * The database of the data layer built in the program, else the default one.
     */
    public static String defaultDatabase() {
        AppContext context = AppContext.getInstance();
        return context == null ? DEFAULT_DATABASE : context.getDatabaseName();
    }

    public static PosConnection createConnection(String database, Map<String, String> settings, String variant) {
        return new MemoryPosConnection(database, settings, variant);
    }
}
