package MiraTra;

import java.util.List;

/** One side of a comparison as a request needs it: its text, kind, list values and column. */
public class Operand {
    public String text;
    public QueryHelper.OperandKind kind;
    public List<String> values;
    public ColumnInfo dataColumn;

    public ColumnInfo getColumn() {
        return this.dataColumn;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
