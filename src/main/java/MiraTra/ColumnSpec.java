package MiraTra;

/** A column of a table, as a comparison names it. */
public class ColumnSpec {
    private final String table;
    private final String column;

    /**
     * Neither name is checked; the getters return them exactly as given.
     */
    public ColumnSpec(String table, String column) {
        this.table = table;
        this.column = column;
    }

    public String getTableName() {
        return this.table;
    }

    public String getColumnName() {
        return this.column;
    }
}
