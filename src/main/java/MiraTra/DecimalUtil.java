package MiraTra;

import java.math.BigDecimal;

/** Parses and writes decimal numbers. */
public final class DecimalUtil {
    private DecimalUtil() {
    }

    /** Parses the text as a decimal number; gives the fallback when it is not one. */
    public static BigDecimal parse(String s, BigDecimal fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /** Writes the number without an exponent. */
    public static String format(BigDecimal d) {
        return d.toPlainString();
    }
}
