package MiraTra;

/** Turns an ErrorInfo into the exception that reports it. */
public final class ErrorWrapper {
    private ErrorWrapper() {
    }

    public static DriverException wrap(ErrorInfo info) {
        return new DriverException(info.getCode(), info.getMessage());
    }
}
