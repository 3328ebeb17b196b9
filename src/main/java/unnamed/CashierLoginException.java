/*
 * A checked exception that pairs its message with a ParameterErrorCode, which callers read back
 * through getCode.
 */
package unnamed;

public class CashierLoginException extends Exception {

    private final ParameterErrorCode code;

    public CashierLoginException(ParameterErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    public ParameterErrorCode getCode() {
        return code;
    }
}
