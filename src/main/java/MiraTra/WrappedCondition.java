/*
 * Wraps a condition in parentheses and passes evaluation and the dirty check straight to it.
 * getInverse builds a NotCondition around the inner condition, not around the wrapper.
 */
package MiraTra;

/** A condition in parentheses. */
public class WrappedCondition extends Expression implements ConditionPredicate {
    private final Expression condition;

    public WrappedCondition(Expression condition) {
        this.condition = condition;
    }

    public Expression getCondition() {
        return this.condition;
    }

    /** The condition negated. */
    public Expression getInverse() {
        return new NotCondition(this.condition);
    }

    @Override
    public boolean isDirty() {
        return isDirty(this.condition);
    }

    @Override
    public SqlValue getSource() {
        // knownValue gets the wrapper itself, not the inner condition.
        return knownValue(this);
    }

    @Override
    public Value evaluate() {
        return this.condition.evaluate();
    }
}
