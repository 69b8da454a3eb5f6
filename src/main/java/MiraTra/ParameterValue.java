package MiraTra;

/** A parameter of a statement (such as "?" or "@name"); it has a value once bound. */
public class ParameterValue extends ValueExpression implements ConditionPredicate {
    private Object value;
    private boolean bound;

    public ParameterValue(String name) {
        super(null, name);
    }

    /** Binds the parameter to a value (which may be null). */
    public void setValue(Object value) {
        this.value = value;
        this.bound = true;
    }

    public Object getValue() {
        return this.value;
    }

    @Override
    public boolean isDirty() {
        return this.bound;
    }

    @Override
    public SqlValue getSource() {
        if (!this.bound || this.value == null) {
            return SqlValue.nullValue();
        }
        return new SqlValue(this.value, Value.typeOf(this.value));
    }

    @Override
    public Value evaluate() {
        return getSource();
    }
}
