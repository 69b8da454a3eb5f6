package MiraTra;

/** A node of a statement's expression tree. */
public abstract class Expression {
    public abstract Value evaluate();

    /** The truth of a condition's value: null when it is unknown. */
    static Boolean truthOf(Value value) {
        if (value == null || value.getType() == ValueType.NULL) {
            return null;
        }
        String text = value.asString("");
        return "true".equalsIgnoreCase(text) ? Boolean.TRUE : "false".equalsIgnoreCase(text) ? Boolean.FALSE : null;
    }

    /** The value of a truth: true, false or, when unknown, null. */
    static SqlValue valueOf(Boolean truth) {
        return truth == null ? SqlValue.nullValue() : truth ? SqlValue.trueValue() : SqlValue.falseValue();
    }

    /** Whether an expression is a condition or value whose result is known now. */
    static boolean isDirty(Expression expression) {
        return expression instanceof ConditionPredicate && ((ConditionPredicate) expression).isDirty();
    }

    /** The truth of a condition when its value is known now, else the null value. */
    static SqlValue knownValue(Expression condition) {
        return isDirty(condition) ? valueOf(truthOf(condition.evaluate())) : SqlValue.nullValue();
    }
}
