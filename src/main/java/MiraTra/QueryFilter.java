package MiraTra;

/**
 * Plans which WHERE conditions and which sort of a SELECT go to the server. Subclasses answer
 * for each condition and sort item; what they turn down is evaluated locally.
 */
public abstract class QueryFilter {
    protected Session context;
    private FilterResult result;
    private SqlStatement statement;

    /** Plans the statement for the session. */
    public FilterResult filter(Session session, SqlStatement statement) {
        this.context = session;
        return prepare(statement);
    }

    protected FilterResult prepare(SqlStatement statement) {
        this.statement = statement;
        this.result = new FilterResult();
        FilterOptions options = new FilterOptions(Clause.Where);
        Expression where = statement.getCriteria();
        if (where != null && !(where instanceof ConditionPredicate && supportsCondition((ConditionPredicate) where, options))) {
            evaluateLocally(where, Clause.Where);
        }
        boolean sorted = !statement.getOrderBy().isEmpty();
        for (OrderItem item : statement.getOrderBy()) {
            sorted &= supportsSort(new OrderByInfo(item), options);
        }
        this.result.setSortedRemotely(sorted);
        return this.result;
    }

    /** Whether the server can sort by the item; by default it cannot. */
    protected boolean supportsSort(OrderByInfo info, FilterOptions options) {
        return false;
    }

    /** Whether the condition can go to the server; by default it can, and each comparison's selectivity is recorded. */
    protected boolean supportsCondition(ConditionPredicate condition, FilterOptions options) {
        if (condition instanceof CompoundCondition) {
            CompoundCondition compound = (CompoundCondition) condition;
            return supportsCondition(compound.getLeft(), options) & supportsCondition(compound.getRight(), options);
        }
        if (condition instanceof ComparisonCondition && ((ComparisonCondition) condition).getLeft() instanceof ColumnReference) {
            ComparisonCondition comparison = (ComparisonCondition) condition;
            ColumnSpec column = new ColumnSpec(this.statement.getTableName(), ((ColumnReference) comparison.getLeft()).getName());
            try {
                Object selectivity = resolveComparison(comparison, column, column.getColumnName());
                if (selectivity instanceof Selectivity && ((Selectivity) selectivity).isBetterThan(this.result.getSelectivity())) {
                    this.result.setSelectivity((Selectivity) selectivity);
                }
            } catch (ProviderException ex) {
                evaluateLocally(condition, options.getClause());
                return false;
            }
        }
        return true;
    }

    /** The selectivity of a comparison on a column; by default a plain one. */
    protected Object resolveComparison(ComparisonCondition comparison, ColumnSpec column, String columnName) throws ProviderException {
        return new Selectivity(Selectivity.Level.Plain, -1);
    }

    /** Adds a condition to those evaluated locally, once. */
    protected void evaluateLocally(Object condition, Clause clause) {
        if (this.result.getLocalConditions().stream().noneMatch(c -> c == condition)) {
            this.result.getLocalConditions().add(condition);
        }
    }

    protected void setSupportLevel(SupportLevel level) {
        this.result.setSupportLevel(level);
    }
}
