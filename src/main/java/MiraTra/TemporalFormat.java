package MiraTra;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** A date pattern and a time pattern (either may be absent), read leniently or not, in a time zone. */
public class TemporalFormat {
    private String datePattern;
    private String timePattern;
    private boolean lenient;
    private TimeZone zone = TimeZone.getDefault();

    public TemporalFormat(String datePattern, String timePattern) {
        this.datePattern = datePattern;
        this.timePattern = timePattern;
    }

    public TemporalFormat copy() {
        TemporalFormat copy = new TemporalFormat(this.datePattern, this.timePattern);
        copy.lenient = this.lenient;
        copy.zone = this.zone;
        return copy;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public void setTimeZone(TimeZone zone) {
        this.zone = zone;
    }

    public void setDatePattern(String pattern) {
        this.datePattern = pattern;
    }

    public void setTimePattern(String pattern) {
        this.timePattern = pattern;
    }

    /** The whole pattern: date and time, joined by a space. */
    private String pattern() {
        if (this.datePattern == null || this.timePattern == null) {
            return this.datePattern == null ? this.timePattern : this.datePattern;
        }
        return this.datePattern + " " + this.timePattern;
    }

    /** Reads the whole text with the whole pattern, else with the date or time pattern alone; null when none fits. */
    public Date parse(String text) {
        for (String pattern : new String[] {pattern(), this.datePattern, this.timePattern}) {
            if (pattern != null) {
                ParsePosition position = new ParsePosition(0);
                Date date = formatter(pattern).parse(text.trim(), position);
                if (date != null && position.getIndex() == text.trim().length()) {
                    return date;
                }
            }
        }
        return null;
    }

    public String format(Date date) {
        return formatter(pattern()).format(date);
    }

    private SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(this.lenient);
        format.setTimeZone(this.zone);
        return format;
    }
}
