package MiraTra;

import java.util.Map;
import java.util.TreeMap;

/** A connection's session: its properties, date formats and #TEMP tables. */
public class Session {
    private final ConnectionProperties properties;
    private final FormatSettings settings = new FormatSettings();
    private final Map<String, TempTable> tempTables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Session(ConnectionProperties properties) {
        this.properties = properties;
    }

    public ConnectionProperties getConnectionInfo() {
        return this.properties;
    }

    public FormatSettings getSettings() {
        return this.settings;
    }

    public TemporalFormat getTimestampFormat() {
        return new TemporalFormat("yyyy-MM-dd", "HH:mm:ss");
    }

    public TemporalFormat getDateFormat() {
        return new TemporalFormat("yyyy-MM-dd", null);
    }

    public TemporalFormat getTimeFormat() {
        return new TemporalFormat(null, "HH:mm:ss");
    }

    /** The columns of a #TEMP table of the session, or of a Bitbucket table as its script gives them. */
    public ColumnInfo[] getColumns(String catalog, String schema, String table) throws ProviderException {
        TempTable temp = this.tempTables.get(table);
        return temp != null ? temp.columns() : SchemaResolver.resolve(this, table).toArray();
    }

    public void addTempTable(TempTable table) {
        this.tempTables.put(table.getName(), table);
    }

    /** The #TEMP table of that name, whatever the case; null when the session has none. */
    public TempTable getTempTable(String name) {
        return this.tempTables.get(name);
    }
}
