package MiraTra;

/** A node of a statement's expression tree. */
public abstract class Expression {
    public abstract Value evaluate();
}
