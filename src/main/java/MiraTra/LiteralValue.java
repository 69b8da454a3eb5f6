package MiraTra;

/** A literal of a statement: a number when its text is numeric, else a string; null is the null value. */
public class LiteralValue extends ValueExpression implements ConditionPredicate {
    public LiteralValue(String literal) {
        super(literal, null);
    }

    @Override
    public boolean isDirty() {
        return true;
    }

    @Override
    public SqlValue getSource() {
        String text = getLiteral();
        if (text == null) {
            return SqlValue.nullValue();
        }
        return new SqlValue(text, StringUtil.isNumeric(text) ? ValueType.NUMBER : ValueType.STRING);
    }

    @Override
    public Value evaluate() {
        return getSource();
    }
}
