package MiraTra;

import java.util.List;

/** Reads the rows of a result, one at a time. */
public class ResultReader {
    private final List<Object[]> rows;
    private int position = -1;

    public ResultReader(List<Object[]> rows) {
        this.rows = rows;
    }

    /** Moves to the next row; false when there is none. */
    public boolean next() throws ProviderException {
        this.position++;
        return this.position < this.rows.size();
    }

    /** The value at the index of the current row, as the JDBC type. */
    public Object read(int index, int jdbcType) throws ProviderException {
        return TypeMapper.convert(this.rows.get(this.position)[index], jdbcType);
    }
}
