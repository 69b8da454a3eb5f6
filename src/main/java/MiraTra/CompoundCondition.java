/*
 * Lets the filter planner treat an AND or OR as a condition: it is known only when both sides are,
 * and its source is then their combined truth.
 */
package MiraTra;

/** AND or OR of two conditions, as a condition that the query filter plans. */
public class CompoundCondition extends BinaryCriteria implements ConditionPredicate {
    public CompoundCondition(Expression left, LogicalOperator op, Expression right) {
        super(left, op, right);
    }

    public ConditionPredicate getLeft() {
        // The cast throws ClassCastException when a non-null side is not a ConditionPredicate.
        return (ConditionPredicate) getLeftCriteria();
    }

    public ConditionPredicate getRight() {
        return (ConditionPredicate) getRightCriteria();
    }

    public LogicalOperator getOperator() {
        return getLogicalOperator();
    }

    @Override
    public boolean isDirty() {
        // One side that is not known now makes getSource give the null value.
        return isDirty(getLeftCriteria()) && isDirty(getRightCriteria());
    }

    @Override
    public SqlValue getSource() {
        return knownValue(this);
    }
}
