package MiraTra;

/** An error raised while looking up a connector's schemas. */
public class ConnectorException extends ProviderException {
    public ConnectorException(String code, String message) {
        super(code, message);
    }
}
