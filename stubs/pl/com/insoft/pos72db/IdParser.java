/*
 * Stand-in for the host database layer's id parser: reads a record id written as a number.
 */
package pl.com.insoft.pos72db;

import unnamed.ConfigSection;
import unnamed.DbConnection;

public class IdParser {

    /**
     * The id in the text, read over an open connection. Empty text is no id (0) when allowed.
     */
    public static ConfigSection parse(DbConnection connection, String text, boolean allowEmpty) {
        if (connection.isReleased()) {
            throw new IllegalStateException("The connection is released");
        }
        String id = text == null ? "" : text.trim();
        if (id.isEmpty() && allowEmpty) {
            return new ConfigSection(0);
        }
        return new ConfigSection(Integer.parseInt(id));
    }
}
