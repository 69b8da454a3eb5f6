/*
 * Negates a condition in three-valued logic and tells the filter planner whether the result is
 * known now, which holds exactly when the operand is known.
 */
package MiraTra;

/** NOT of a condition. */
public class NotCondition extends Expression implements ConditionPredicate {
    private final Expression operand;

    public NotCondition(Expression operand) {
        this.operand = operand;
    }

    public Expression getOperand() {
        return this.operand;
    }

    @Override
    public boolean isDirty() {
        return isDirty(this.operand);
    }

    @Override
    public SqlValue getSource() {
        return knownValue(this);
    }

    @Override
    public Value evaluate() {
        Boolean truth = truthOf(this.operand.evaluate());
        // Unknown stays unknown: NOT null is null, and NOT true is false.
        return valueOf(truth == null ? null : !truth);
    }
}
