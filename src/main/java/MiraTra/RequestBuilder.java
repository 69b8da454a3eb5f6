package MiraTra;

/** The state that a request builder is configured with: operation, table, metadata and columns. */
public abstract class RequestBuilder {
    protected boolean pending;
    protected ColumnSet columns;
    protected Statement statement;
    protected String tableName;
    protected TableMetadata tableInfo;
    protected OperationType operation;

    public void configure(OperationType operation) {
        this.operation = operation;
    }

    public void configure(TableReference table) {
        this.tableName = table.getName();
    }

    public void configure(TableMetadata info) {
        this.tableInfo = info;
    }

    public void configure(ColumnSet columns) {
        this.columns = columns;
    }

    public String getTableName() {
        return this.tableName;
    }

    public ColumnSet getColumnMap() {
        return this.columns;
    }

    /**
     * Clears the pending mark, as markConsumed does: a condition is carried by the request itself
     * (such as a path parameter), so an OR over it cannot go to the server in one request.
     */
    public void flag() {
        this.pending = false;
    }
}
