package MiraTra;

/** An error raised while building or running a statement. */
public class DriverException extends ProviderException {
    public DriverException(String code, String message) {
        super(code, message);
    }
}
