package MiraTra;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.Date;

/**
 * Normalises a literal for a numeric or date/time column: numbers to the column's precision,
 * dates read leniently with the format of the column's type and written in JDBC escape form.
 */
public class ValueConverter {
    private final TemporalFormat dateTimeFormat;
    private final TemporalFormat dateFormat;
    private final TemporalFormat timeFormat;
    private final int jdbcType;
    private final int precision;

    public ValueConverter(TemporalFormat dateTimeFormat, TemporalFormat dateFormat, TemporalFormat timeFormat, int jdbcType, int precision) {
        this.dateTimeFormat = dateTimeFormat;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.jdbcType = jdbcType;
        this.precision = precision;
    }

    /** The number in plain form, rounded to the column's precision (its significant digits) when it has one. */
    public String convertNumber(String text) throws DriverException {
        BigDecimal number = DecimalUtil.parse(text, null);
        if (number == null) {
            throw ProviderErrors.create(ErrorCategory.SQL, 0x060004, "Invalid data type: value {0} must be type {1}.",
                    new Object[] {text, "Number"});
        }
        // Rounding applies only to DECIMAL columns with a positive precision. MathContext counts
        // significant digits and rounds half up: 12.345 at precision 4 gives 12.35.
        if (this.jdbcType == Types.DECIMAL && this.precision > 0) {
            number = number.round(new MathContext(this.precision));
        }
        return DecimalUtil.format(number);
    }

    /** The date, time or timestamp in JDBC escape form; a numeric column's text as a number. */
    public String convertDate(String text) throws DriverException {
        // A numeric column takes the number path even when reached through the date converter.
        if (this.jdbcType == Types.DECIMAL || this.jdbcType == Types.FLOAT || this.jdbcType == Types.DOUBLE) {
            return convertNumber(text);
        }
        // Every type other than DATE and TIME is read with the timestamp format.
        TemporalFormat format = this.jdbcType == Types.DATE ? this.dateFormat : this.jdbcType == Types.TIME ? this.timeFormat : this.dateTimeFormat;
        Date date = format.parse(text);
        if (date == null) {
            throw ProviderErrors.create(ErrorCategory.SQL, 0x060004, "Invalid data type: value {0} must be type {1}.",
                    new Object[] {text, this.jdbcType == Types.DATE ? "Date" : this.jdbcType == Types.TIME ? "Time" : "Timestamp"});
        }
        // The column's format stays unchanged, and only this copy is given escape patterns. A null
        // pattern drops that part, so a DATE has no time and a TIME has no date. For example,
        // "2024-1-2" is written as "2024-01-02".
        TemporalFormat escape = format.copy();
        escape.setDatePattern(this.jdbcType == Types.TIME ? null : "yyyy-MM-dd");
        escape.setTimePattern(this.jdbcType == Types.DATE ? null : "HH:mm:ss");
        return escape.format(date);
    }
}
