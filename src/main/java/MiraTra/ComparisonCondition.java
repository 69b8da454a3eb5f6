package MiraTra;

/** A comparison as a condition that the query filter plans. */
public class ComparisonCondition extends ComparisonCriteria implements ConditionPredicate {
    public ComparisonCondition(Expression left, ComparisonOperator op, Expression right) {
        super(left, op, right);
    }

    @Override
    public boolean isDirty() {
        return isDirty(getLeft()) && isDirty(getRight());
    }

    @Override
    public SqlValue getSource() {
        return knownValue(this);
    }
}
