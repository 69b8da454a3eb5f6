package MiraTra;

/** A SELECT as the query filter sees it. */
public class SqlStatement extends SelectStatement {
    public SqlStatement(TableReference table, ItemList<SelectItem> items, Expression criteria, ItemList<OrderItem> orderBy) {
        super(table, items, criteria, orderBy);
    }

    /** The schema that the table is named in. */
    public String getNamespace() {
        return getTable().getSchema();
    }
}
