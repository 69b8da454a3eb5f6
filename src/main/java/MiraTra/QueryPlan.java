/*
 * Holds one SelectStatement, set in the constructor, and returns it through getSelect.
 */
package MiraTra;

/** A SELECT to run. */
public class QueryPlan {
    private final SelectStatement select;

    public QueryPlan(SelectStatement select) {
        this.select = select;
    }

    public SelectStatement getSelect() {
        return this.select;
    }
}
