package MiraTra;

/** A value of the SQL model, with the shared null, true and false values. */
public class SqlValue extends Value {
    private static final SqlValue NULL = new SqlValue(null, ValueType.NULL);
    private static final SqlValue TRUE = new SqlValue(Boolean.TRUE, ValueType.BOOLEAN);
    private static final SqlValue FALSE = new SqlValue(Boolean.FALSE, ValueType.BOOLEAN);

    public SqlValue(Object data, ValueType type) {
        super(data, type);
    }

    public static SqlValue nullValue() {
        return NULL;
    }

    public static SqlValue trueValue() {
        return TRUE;
    }

    public static SqlValue falseValue() {
        return FALSE;
    }
}
