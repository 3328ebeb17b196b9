package unnamed;

/**
 * A document list could not be read.
 */
class DataException extends Exception {

    DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
