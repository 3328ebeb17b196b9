/*
 * Loads every setting from the file once, in the constructor, and answers reads from memory. Each
 * change rewrites the whole file while holding the object's lock.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The terminal's settings, in a properties file. A setting that is changed is saved at once.
 */
public class Settings {

    private final Path file;
    private final Properties values = new Properties();

    public Settings(Path file) {
        this.file = file;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            values.load(reader);
        } catch (IOException e) {
            // A missing or unreadable file makes construction fail with an unchecked exception.
            throw new UncheckedIOException(e);
        }
    }

    public String getString(String name, String defaultValue) {
        return values.getProperty(name, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return Util.parseIntOrDefault(values.getProperty(name, ""), defaultValue);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = values.getProperty(name);
        // Only the text true, in any case and after trimming, gives true; a set value such as yes
        // gives false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public synchronized void setString(String name, String value) {
        // The value is put in memory before the write, so if writing fails the change stays in
        // memory but does not reach the file.
        values.setProperty(name, value);
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            values.store(writer, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
