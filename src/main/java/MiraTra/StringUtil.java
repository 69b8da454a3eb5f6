package MiraTra;

/** Null-safe string helpers. */
public class StringUtil {
    protected StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Whether the text is a decimal number, with an optional sign. */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    }
}
