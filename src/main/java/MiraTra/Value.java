package MiraTra;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

/** A value: its data and its type. */
public class Value {
    private final Object data;
    private final ValueType type;

    public Value(Object data, ValueType type) {
        this.data = data;
        this.type = type;
    }

    /**
     * A value of Java data, its type from the data's Java type. A date is written as text: with
     * the pattern when given, else in JDBC escape form, in the settings' time zone.
     */
    public static Value from(Object data, String pattern, FormatSettings settings, Locale locale) {
        if (!(data instanceof java.util.Date)) {
            return new Value(data, typeOf(data));
        }
        // java.sql.Date and java.sql.Time are subclasses of java.util.Date, so they are tested
        // before the timestamp default. For example, java.sql.Date 2024-05-06 gives "2024-05-06".
        String form = pattern != null ? pattern : data instanceof java.sql.Date ? "yyyy-MM-dd"
                : data instanceof java.sql.Time ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(form, locale);
        format.setTimeZone(settings.timeZone);
        // The data is the formatted String even though the type is DATE.
        return new Value(format.format((java.util.Date) data), ValueType.DATE);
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

    /** The value as text: a number with the decimal pattern when one is given; null for the null value. */
    public String format(String pattern, Locale locale) {
        // The decimal and grouping symbols come from the locale. Non-numbers ignore the pattern.
        if (pattern != null && this.data instanceof Number) {
            return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale)).format(this.data);
        }
        return asString(null);
    }

    /** The data as text; the given text when the value is null. */
    public String asString(String ifNull) {
        if (this.type == ValueType.NULL || this.data == null) {
            return ifNull;
        }
        // toPlainString keeps exponents out of the text. For example, BigDecimal 1E+2 gives "100",
        // not "1E+2".
        return this.data instanceof BigDecimal ? ((BigDecimal) this.data).toPlainString() : String.valueOf(this.data);
    }

    /** Two values are equal when type and data are; two numbers when they are the same number, such as 1 and 1.0. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Value)) {
            return false;
        }
        Value other = (Value) o;
        if (this.type != other.type) {
            return false;
        }
        // compareTo ignores scale, so 1 and 1.0 are equal. When either side does not parse as a
        // decimal, the raw data is compared instead.
        BigDecimal number = number();
        BigDecimal otherNumber = other.number();
        return number != null && otherNumber != null ? number.compareTo(otherNumber) == 0 : Objects.equals(this.data, other.data);
    }

    @Override
    public int hashCode() {
        BigDecimal number = number();
        // Trailing zeros are stripped so that equal numbers hash alike: 1.0 and 1 both become 1.
        // This keeps hashCode consistent with equals.
        return Objects.hash(this.type, number != null ? number.stripTrailingZeros() : this.data);
    }

    /** The data of a number value as a decimal; null for other values and for data that is no decimal. */
    private BigDecimal number() {
        return this.type == ValueType.NUMBER ? DecimalUtil.parse(asString(null), null) : null;
    }
}
