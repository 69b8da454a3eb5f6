/*
 * Adds the select items and the ORDER BY list to Statement, which keeps the table and the WHERE
 * criteria.
 */
package MiraTra;

/** A SELECT: its items, table, WHERE and ORDER BY. */
public class SelectStatement extends Statement {
    private final ItemList<SelectItem> items;
    private final ItemList<OrderItem> orderBy;

    public SelectStatement(TableReference table, ItemList<SelectItem> items, Expression criteria, ItemList<OrderItem> orderBy) {
        super(table, criteria);
        this.items = items;
        // A null ORDER BY becomes an empty list, so getOrderBy never returns null and callers can
        // call isEmpty or loop on it directly; the items are stored as given, null included.
        this.orderBy = orderBy == null ? new ItemList<>() : orderBy;
    }

    public ItemList<SelectItem> getSelectItems() {
        return this.items;
    }

    public ItemList<OrderItem> getOrderBy() {
        return this.orderBy;
    }
}
