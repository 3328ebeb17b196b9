package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Keeps the last cashier's login in the settings file not as plain text: Base64 of its UTF-8
 * bytes.
 */
public class StringCodec {

    public static String encode(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        return new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
