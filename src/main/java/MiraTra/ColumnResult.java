package MiraTra;

/** An Operand that the query filter resolves. */
public class ColumnResult extends Operand {
    /**
     * Holds no state of its own; it is passed to SchemaResolver's resolve overloads.
     */
    public ColumnResult() {
    }
}
