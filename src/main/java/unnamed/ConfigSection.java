/*
 * Wraps an int id as a value that is ordered, compared and hashed by that id alone, so two
 * instances with the same id behave as one key in maps and sorted sets.
 */
package unnamed;

/**
 * Identifier of a stored record. An id of zero or less stands for no record.
 */
public final class ConfigSection implements Comparable<ConfigSection> {

    private final int id;

    public ConfigSection(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isEmpty() {
        return id <= 0;
    }

    public boolean a() {
        return isEmpty();
    }

    public ConfigSection b() {
        return new ConfigSection(id);
    }

    @Override
    public int compareTo(ConfigSection other) {
        return Integer.compare(id, other.id);
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof test also rejects null, so equals(null) returns false.
        return other instanceof ConfigSection && ((ConfigSection) other).id == id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which keeps hashCode consistent with equals.
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }

    public int a(ConfigSection other) {
        return compareTo(other);
    }
}
