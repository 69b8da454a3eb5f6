package MiraTra;

import java.util.Objects;

/** A value: its data and its type. */
public class Value {
    private final Object data;
    private final ValueType type;

    public Value(Object data, ValueType type) {
        this.data = data;
        this.type = type;
    }

    /** The type of a Java object as a value. */
    static ValueType typeOf(Object data) {
        if (data == null) {
            return ValueType.NULL;
        } else if (data instanceof Number) {
            return ValueType.NUMBER;
        } else if (data instanceof Boolean) {
            return ValueType.BOOLEAN;
        } else if (data instanceof java.util.Date || data instanceof java.time.temporal.Temporal) {
            return ValueType.DATE;
        }
        return ValueType.STRING;
    }

    public Object getData() {
        return this.data;
    }

    public ValueType getType() {
        return this.type;
    }

    /** The data as text; the given text when the value is null. */
    public String asString(String ifNull) {
        if (this.type == ValueType.NULL || this.data == null) {
            return ifNull;
        }
        return this.data instanceof java.math.BigDecimal ? ((java.math.BigDecimal) this.data).toPlainString() : String.valueOf(this.data);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Value)) {
            return false;
        }
        Value other = (Value) o;
        return this.type == other.type && Objects.equals(this.data, other.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.data);
    }
}
