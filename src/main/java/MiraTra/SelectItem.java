package MiraTra;

/** An item of a select list or of a VALUES list: a name and the expression that gives its value. */
public class SelectItem extends Expression {
    private final String name;
    private final Expression source;

    public SelectItem(String name, Expression source) {
        this.name = name;
        this.source = source;
    }

    public String getName() {
        return this.name;
    }

    public Expression getSource() {
        return this.source;
    }

    /** Whether the value is a parameter bound when the statement runs. */
    public boolean isParameter() {
        return this.source instanceof ParameterValue;
    }

    /** The value of the source. */
    public Value getConstant() {
        return evaluate();
    }

    @Override
    public Value evaluate() {
        return this.source == null ? SqlValue.nullValue() : this.source.evaluate();
    }
}
