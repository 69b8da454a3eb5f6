/*
 * Combines two conditions with AND or OR in SQL's three-valued logic, where an unknown side gives
 * null unless the other side decides the result.
 */
package MiraTra;

/** Two conditions joined by AND or OR, in three-valued logic. */
public class BinaryCriteria extends Expression {
    private final Expression left;
    private final LogicalOperator op;
    private final Expression right;

    public BinaryCriteria(Expression left, LogicalOperator op, Expression right) {
        this.left = left;
        this.op = op;
        this.right = right;
    }

    public Expression getLeftCriteria() {
        return this.left;
    }

    public Expression getRightCriteria() {
        return this.right;
    }

    public LogicalOperator getLogicalOperator() {
        return this.op;
    }

    @Override
    public Value evaluate() {
        Boolean l = truthOf(this.left.evaluate());
        Boolean r = truthOf(this.right.evaluate());
        // FALSE decides AND and TRUE decides OR, so one decisive side fixes the result even when
        // the other side is unknown; for example, false AND null gives false. Both sides are
        // always evaluated first.
        Boolean decisive = this.op == LogicalOperator.And ? Boolean.FALSE : Boolean.TRUE;
        if (decisive.equals(l) || decisive.equals(r)) {
            return valueOf(decisive);
        }
        // With no decisive side, an unknown side makes the result null (true AND null is null),
        // and otherwise the result is the opposite of the decisive value (true AND true is true).
        return l == null || r == null ? SqlValue.nullValue() : valueOf(!decisive);
    }
}
