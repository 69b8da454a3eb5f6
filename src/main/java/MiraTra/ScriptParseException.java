package MiraTra;

/** A script that is not well formed. */
public class ScriptParseException extends ProviderException {
    public ScriptParseException(String code, String message) {
        super(code, message);
    }

    /** A readable message of an error, with its code where it has one. */
    public static String describe(Exception ex) {
        String message = ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName();
        if (ex instanceof ProviderException && ((ProviderException) ex).getCode() != null) {
            return "[" + ((ProviderException) ex).getCode() + "] " + message;
        }
        return message;
    }
}
