package MiraTra;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Paths;
import java.util.regex.Pattern;

/** Helpers of the script engine. */
public final class ScriptUtil {
    private ScriptUtil() {
    }

    /** Whether an error code matches a filter: a comma list of codes in which "*" stands for any text. */
    public static boolean matchesCode(String code, String filter) {
        if (filter == null) {
            return false;
        }
        String text = code == null ? "" : code;
        for (String part : filter.split(",")) {
            String[] pieces = part.trim().split("\\*", -1);
            StringBuilder regex = new StringBuilder();
            for (int i = 0; i < pieces.length; i++) {
                regex.append(i > 0 ? ".*" : "").append(Pattern.quote(pieces[i]));
            }
            if (Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches()) {
                return true;
            }
        }
        return false;
    }

    public static String stackTraceOf(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /** The absolute, normalised form of a script path. */
    public static String resolvePath(ScriptContext context, String path) {
        return Paths.get(path).toAbsolutePath().normalize().toString();
    }

    /** The last part of a path. */
    public static String fileNameOf(String path) {
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    /** Reads a whole file through the provider (local files when it is null). */
    public static String readText(ResourceProvider provider, String path, String encoding) throws ProviderException {
        try (InputStream in = provider != null ? provider.open(path) : new FileInputStream(path)) {
            return new String(in.readAllBytes(), encoding);
        } catch (IOException ex) {
            throw new ProviderException("rsb:io", "Unable to read '" + path + "': " + ex.getMessage());
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
