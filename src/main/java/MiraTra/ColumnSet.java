package MiraTra;

/** The columns of a table, found by name whatever the case. */
public class ColumnSet {
    private final ColumnInfo[] columns;

    public ColumnSet(ColumnInfo[] columns) {
        this.columns = columns;
    }

    public boolean contains(String name) {
        return find(name) != null;
    }

    /** The column of that name, null when there is none. */
    public ColumnInfo find(String name) {
        for (ColumnInfo column : this.columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    public int count() {
        return this.columns.length;
    }

    public String nameAt(int index) {
        return this.columns[index].getName();
    }

    public ColumnInfo columnAt(int index) {
        return this.columns[index];
    }

    /** The columns in their order. */
    public ColumnInfo[] toArray() {
        return this.columns.clone();
    }
}
