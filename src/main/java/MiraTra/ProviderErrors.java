package MiraTra;

import java.text.MessageFormat;

/** Creates the errors of the provider. */
public final class ProviderErrors {
    private ProviderErrors() {
    }

    /** An error whose message is the pattern ({0}, {1} …) filled with the arguments. */
    public static DriverException create(ErrorCategory category, int code, String pattern, Object[] args) {
        return ErrorWrapper.wrap(new ErrorInfo(category, code, MessageFormat.format(pattern, args)));
    }

    /** An SQL error with no number of its own. */
    public static DriverException fromMessage(String message) {
        return ErrorWrapper.wrap(new ErrorInfo(ErrorCategory.SQL, 0, message));
    }
}
