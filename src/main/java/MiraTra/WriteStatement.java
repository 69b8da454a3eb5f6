package MiraTra;

/** An INSERT, UPDATE, DELETE or GETDELETED on a table, with its WHERE. */
public class WriteStatement extends Statement {
    public WriteStatement(TableReference table, Expression criteria) {
        super(table, criteria);
    }
}
