package MiraTra;

/** A value written in a statement: a literal text or a parameter name. */
public abstract class ValueExpression extends Expression {
    private final String literal;
    private final String parameterName;

    protected ValueExpression(String literal, String parameterName) {
        this.literal = literal;
        this.parameterName = parameterName;
    }

    public String getLiteral() {
        return this.literal;
    }

    public String getParameterName() {
        return this.parameterName;
    }
}
