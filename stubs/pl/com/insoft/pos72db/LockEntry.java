/*
 * Stand-in for the host database layer's record lock: the table and id of a locked record.
 */
package pl.com.insoft.pos72db;

import unnamed.ConfigSection;

public class LockEntry {

    private final String table;
    private final ConfigSection id;

    public LockEntry(String table, ConfigSection id) {
        this.table = table;
        this.id = id;
    }

    public String getTable() {
        return table;
    }

    public ConfigSection getId() {
        return id;
    }
}
