/*
 * Static string helpers that take a null subject string without throwing.
 */
package MiraTra;

/** Null-safe string helpers. */
public class StringUtil {
    protected StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal, and a null against a non-null is false whichever side it is
        // on.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Replaces every occurrence; null stays null. */
    public static String replace(String s, String from, String to) {
        return s == null ? null : s.replace(from, to);
    }

    /** "true" or "false" in any case; anything else gives the fallback. */
    public static boolean toBoolean(String s, boolean fallback) {
        // The literal is the receiver, so null gives the fallback; "TRUE" gives true, and "yes" or
        // "1" give the fallback.
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        return "false".equalsIgnoreCase(s) ? false : fallback;
    }

    public static boolean contains(String s, String part, boolean ignoreCase) {
        if (s == null || part == null) {
            return false;
        }
        // Both sides are lowercased with the default locale, so contains("Hello", "ELL", true) is
        // true.
        return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
    }

    public static boolean startsWith(String s, String part, boolean ignoreCase) {
        return s != null && part != null && s.length() >= part.length() && s.regionMatches(ignoreCase, 0, part, 0, part.length());
    }

    public static boolean endsWith(String s, String part, boolean ignoreCase) {
        // The region starts at s.length() - part.length(), so for "report.TXT" and ".txt" it
        // starts at 6 and matches when ignoreCase is true.
        return s != null && part != null && s.length() >= part.length()
                && s.regionMatches(ignoreCase, s.length() - part.length(), part, 0, part.length());
    }

    /** Whether the text is a decimal number, with an optional sign. */
    public static boolean isNumeric(String s) {
        // The whole string must match, so "12", "-3.", ".5" and "1.5e10" pass, while "", "." and
        // "1,000" fail.
        return s != null && s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    }
}
