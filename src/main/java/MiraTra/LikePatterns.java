package MiraTra;

/** Reads LIKE patterns: a text with % at its edges is a plain "contains"; a wildcard inside it makes a pattern. */
public final class LikePatterns {
    /** Plain: no wildcard but at the edges; Pattern: a wildcard elsewhere. */
    public enum Kind { Plain, Pattern }

    private LikePatterns() {
    }

    /** The text without the % at its edges. */
    public static String toSearchText(String like) {
        if (like == null) {
            return null;
        }
        int start = 0;
        int end = like.length();
        while (start < end && like.charAt(start) == '%') {
            start++;
        }
        while (end > start && like.charAt(end - 1) == '%') {
            end--;
        }
        return like.substring(start, end);
    }

    public static Kind classify(String like) {
        String inner = toSearchText(like);
        return inner != null && (inner.contains("%") || inner.contains("_")) ? Kind.Pattern : Kind.Plain;
    }
}
