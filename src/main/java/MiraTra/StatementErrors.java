package MiraTra;

import java.text.MessageFormat;

/** Creates the errors of a statement. */
public final class StatementErrors {
    private StatementErrors() {
    }

    /** An error whose message is the pattern ({0}, {1} …) filled with the arguments. */
    public static DriverException withArgs(ErrorCategory category, String pattern, Object[] args) {
        return of(category, MessageFormat.format(pattern, args));
    }

    public static DriverException of(ErrorCategory category, String message) {
        return ErrorWrapper.wrap(new ErrorInfo(category, 0, message));
    }
}
