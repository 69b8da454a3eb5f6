package MiraTra;

/** The options of a filter run: the clause whose conditions are planned. */
public class FilterOptions {
    private final Clause clause;

    public FilterOptions(Clause clause) {
        this.clause = clause;
    }

    public Clause getClause() {
        return this.clause;
    }
}
