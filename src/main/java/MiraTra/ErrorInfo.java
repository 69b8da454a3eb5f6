package MiraTra;

/** What a driver error is: its category, its number and its message. */
public class ErrorInfo {
    private final ErrorCategory category;
    private final int code;
    private final String message;

    public ErrorInfo(ErrorCategory category, int code, String message) {
        this.category = category;
        this.code = code;
        this.message = message;
    }

    /** The error's code: its category and number, such as "SQL:0x060004". */
    public String getCode() {
        return String.format("%s:0x%06X", this.category, this.code);
    }

    public String getMessage() {
        return this.message;
    }
}
