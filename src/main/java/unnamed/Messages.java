/*
 * Loads the unnamed.messages resource bundle for the default locale or for a given one; a and
 * bundle just return getBundle.
 */
package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The program's texts, from the bundle unnamed/messages.properties.
 */
public class Messages {

    private static final String BUNDLE = "unnamed.messages";

    public static ResourceBundle getBundle() {
        return ResourceBundle.getBundle(BUNDLE);
    }

    public static ResourceBundle of(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE, locale);
    }

    public static ResourceBundle a() {
        return getBundle();
    }

    public static ResourceBundle bundle() {
        return getBundle();
    }
}
