package MiraTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** A #TEMP table of a session: its columns and rows of values. */
public class TempTable {
    private final String name;
    private final ColumnInfo[] columns;
    private final List<Vector<Object>> rows = new ArrayList<>();

    public TempTable(String name, ColumnInfo[] columns) {
        this.name = name;
        this.columns = columns;
    }

    public String getName() {
        return this.name;
    }

    public int columnCount() {
        return this.columns.length;
    }

    /** The position of the column, whatever the case; -1 when there is none. */
    public int indexOf(String column) {
        for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i].getName().equalsIgnoreCase(column)) {
                return i;
            }
        }
        return -1;
    }

    public void addRow(Vector<Object> row) {
        this.rows.add(row);
    }

    public List<Vector<Object>> rows() {
        return this.rows;
    }

    public ColumnInfo[] columns() {
        return this.columns;
    }
}
