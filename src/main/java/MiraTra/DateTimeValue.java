/*
 * Reads ISO-style date and time texts into an OffsetDateTime and writes them back with a small
 * token pattern. parse matches the whole trimmed text, fills missing time fields with zero and a
 * missing zone with UTC, and turns a mismatch or an impossible field into an SQL driver error.
 * format scans its pattern once from left to right, copying quoted runs, replacing tokens through
 * field and keeping every other character.
 */
package MiraTra;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A date and time read from an ISO text; with no zone it is taken as UTC. */
public class DateTimeValue {
    /**
     * Groups 1 to 3 hold the date, 4 and 5 the hour and minute, 6 the seconds, 7 a fraction of 1
     * to 9 digits, and 8 the zone as Z or ±hh[:]mm; T or a space separates the time.
     */
    private static final Pattern ISO = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");
    private static final String[] TOKENS = {"yyyy", "ffffff", "zzz", "MM", "dd", "HH", "mm", "ss"};

    private final OffsetDateTime time;

    private DateTimeValue(OffsetDateTime time) {
        this.time = time;
    }

    public static DateTimeValue parse(String text) throws DriverException {
        Matcher m = ISO.matcher(text == null ? "" : text.trim());
        try {
            if (m.matches()) {
                // Pads the fraction to nine digits to get nanoseconds; for example, ".5" gives
                // 500000000.
                String fraction = m.group(7) == null ? "0" : (m.group(7) + "00000000").substring(0, 9);
                // Z becomes +00:00 because ZoneOffset.of is given an offset text; the ±hhmm form
                // without a colon is also accepted.
                ZoneOffset zone = m.group(8) == null ? ZoneOffset.UTC : ZoneOffset.of(m.group(8).replace("Z", "+00:00"));
                return new DateTimeValue(OffsetDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                        Integer.parseInt(m.group(3)), number(m.group(4)), number(m.group(5)), number(m.group(6)),
                        Integer.parseInt(fraction), zone));
            }
        } catch (java.time.DateTimeException ex) {
            // not a real date: reported below
        }
        // Reached both on a failed match and on a DateTimeException, such as month 13 or hour 25;
        // a null text is reported as null.
        throw ProviderErrors.create(ErrorCategory.SQL, 0x060005, "{0} is not a date and time.", new Object[] {text});
    }

    private static int number(String digits) {
        return digits == null ? 0 : Integer.parseInt(digits);
    }

    /**
     * Writes the value with a pattern of yyyy MM dd HH mm ss, ffffff (microseconds),
     * zzz (+hh:mm) and quoted literals; other characters stand as they are.
     */
    public String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            if (pattern.charAt(i) == '\'') {
                // An unclosed quote makes the rest of the pattern literal, and two quotes in a row
                // add nothing.
                int close = pattern.indexOf('\'', i + 1);
                close = close < 0 ? pattern.length() : close;
                out.append(pattern, i + 1, close);
                i = close + 1;
                continue;
            }
            String token = null;
            for (String t : TOKENS) {
                // Keeps the first token in TOKENS that matches at this position; later matches do
                // not replace it.
                token = token == null && pattern.startsWith(t, i) ? t : token;
            }
            if (token == null) {
                out.append(pattern.charAt(i++));
                continue;
            }
            out.append(field(token));
            i += token.length();
        }
        return out.toString();
    }

    private String field(String token) {
        switch (token) {
            case "yyyy":
                return String.format("%04d", this.time.getYear());
            case "ffffff":
                return String.format("%06d", this.time.getNano() / 1000);
            case "zzz":
                // A zero offset is written as +00:00 because ZoneOffset's id for it is Z.
                return this.time.getOffset().getTotalSeconds() == 0 ? "+00:00" : this.time.getOffset().getId();
            case "MM":
                return String.format("%02d", this.time.getMonthValue());
            case "dd":
                return String.format("%02d", this.time.getDayOfMonth());
            case "HH":
                return String.format("%02d", this.time.getHour());
            case "mm":
                return String.format("%02d", this.time.getMinute());
            default:
                return String.format("%02d", this.time.getSecond());
        }
    }
}
