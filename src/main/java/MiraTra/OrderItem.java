/*
 * Pairs one sort expression with its direction; both are fixed at construction and read back
 * unchanged when sorting rows.
 */
package MiraTra;

/** An item of ORDER BY. */
public class OrderItem {
    private final Expression expression;
    private final SortDirection direction;

    public OrderItem(Expression expression, SortDirection direction) {
        this.expression = expression;
        this.direction = direction;
    }

    public Expression getSortExpression() {
        return this.expression;
    }

    public SortDirection getDirection() {
        return this.direction;
    }
}
