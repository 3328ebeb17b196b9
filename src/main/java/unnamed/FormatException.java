package unnamed;

/**
 * A stored value is not in the form its field needs.
 */
class FormatException extends Exception {

    FormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
