package MiraTra;

import java.util.Objects;

/** StringUtil under the names that the query filter uses. */
public class TextUtil extends StringUtil {
    protected TextUtil() {
    }

    /** The same as toBoolean. */
    public static boolean parseBoolean(String s, boolean fallback) {
        return toBoolean(s, fallback);
    }

    /** Whether the two texts are equal, case included; two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return Objects.equals(a, b);
    }
}
