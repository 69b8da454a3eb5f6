/*
 * Evaluates a comparison to true, false or the null value when the result is unknown. evaluate
 * picks a path by operator. IS and IS NOT treat null as a value that can be compared. IN and NOT
 * IN scan the right side as a value list. LIKE turns its pattern into a regular expression, and
 * every other operator relies on compare. compare orders two values as decimals when both parse as
 * numbers, and as text otherwise.
 */
package MiraTra;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * A comparison of a value with another or with a list. Numbers compare as numbers, other values
 * as text; a null side makes it unknown, but for IS and IS NOT. LIKE ignores case.
 */
public class ComparisonCriteria extends Expression {
    private final Expression left;
    private final ComparisonOperator op;
    private final Expression right;

    public ComparisonCriteria(Expression left, ComparisonOperator op, Expression right) {
        this.left = left;
        this.op = op;
        this.right = right;
    }

    public Expression getLeft() {
        return this.left;
    }

    public Expression getRight() {
        return this.right;
    }

    public ComparisonOperator getOperator() {
        return this.op;
    }

    @Override
    public Value evaluate() {
        Value l = this.left.evaluate();
        if (this.op == ComparisonOperator.IS || this.op == ComparisonOperator.IS_NOT) {
            Value r = this.right.evaluate();
            // Two nulls are the same, and a null with a non-null differs; only when neither side
            // is null are the values compared.
            boolean same = l.getType() == ValueType.NULL || r.getType() == ValueType.NULL ? l.getType() == r.getType()
                    : compare(l, r) == 0;
            return valueOf(same == (this.op == ComparisonOperator.IS));
        }
        if (l.getType() == ValueType.NULL) {
            return SqlValue.nullValue();
        }
        if (this.op == ComparisonOperator.IN || this.op == ComparisonOperator.NOT_IN) {
            boolean found = false;
            for (ValueExpression item : ((ValueListExpression) this.right).getValues()) {
                Value value = item.evaluate();
                // A null list item never matches, so NOT IN still gives true when no other item
                // equals the left value.
                found |= value.getType() != ValueType.NULL && compare(l, value) == 0;
            }
            return valueOf(found == (this.op == ComparisonOperator.IN));
        }
        Value r = this.right.evaluate();
        if (r.getType() == ValueType.NULL) {
            return SqlValue.nullValue();
        }
        if (this.op == ComparisonOperator.LIKE) {
            // The whole pattern is quoted, then the quote is broken at each % and _, so other
            // regex characters stay literal; for example "a%b" becomes \Qa\E.*\Qb\E.
            String regex = Pattern.quote(r.asString("")).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
            return valueOf(Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(l.asString("")).matches());
        }
        int c = compare(l, r);
        switch (this.op) {
            case EQUAL:
                return valueOf(c == 0);
            case NOT_EQUAL:
                return valueOf(c != 0);
            case BIGGER:
                return valueOf(c > 0);
            case BIGGER_EQUAL:
                return valueOf(c >= 0);
            case SMALLER:
                return valueOf(c < 0);
            default:
                return valueOf(c <= 0);
        }
    }

    static int compare(Value a, Value b) {
        // For example, "10" against "9" parses both sides and gives 10 > 9, whereas text order
        // would put "10" first.
        BigDecimal x = DecimalUtil.parse(a.asString(null), null);
        BigDecimal y = DecimalUtil.parse(b.asString(null), null);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return a.asString("").compareTo(b.asString(""));
    }
}
