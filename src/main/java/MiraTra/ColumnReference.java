package MiraTra;

/** A column of the statement's table; its value is the one of the row being read. */
public class ColumnReference extends SelectItem {
    private final String tableAlias;
    private Value rowValue = SqlValue.nullValue();

    public ColumnReference(String name) {
        this(name, null);
    }

    public ColumnReference(String name, String tableAlias) {
        super(name, null);
        this.tableAlias = tableAlias;
    }

    public String getTableAlias() {
        return this.tableAlias;
    }

    /** Sets the column's value in the row being read. */
    public void bind(Value value) {
        this.rowValue = value;
    }

    @Override
    public Value evaluate() {
        return this.rowValue;
    }
}
