package MiraTra;

/** A connection's session: its properties. */
public class Session {
    private final ConnectionProperties properties;

    public Session(ConnectionProperties properties) {
        this.properties = properties;
    }

    public ConnectionProperties getConnectionInfo() {
        return this.properties;
    }
}
