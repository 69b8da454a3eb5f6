package MiraTra;

/** A statement on one table, with its WHERE criteria. */
public abstract class Statement {
    private final TableReference table;
    private final Expression criteria;

    protected Statement(TableReference table, Expression criteria) {
        this.table = table;
        this.criteria = criteria;
    }

    public String getTableName() {
        return this.table.getObjectName();
    }

    /** The WHERE criteria, null when there are none. */
    public Expression getCriteria() {
        return this.criteria;
    }

    public TableReference getTable() {
        return this.table;
    }

    /** The table that the alias names: the statement's table for no alias or its own name, else null. */
    public TableReference findTable(String alias) {
        if (StringUtil.isEmpty(alias) || alias.equalsIgnoreCase(this.table.getObjectName())) {
            return this.table;
        }
        return null;
    }
}
