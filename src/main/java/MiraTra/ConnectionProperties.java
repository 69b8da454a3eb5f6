package MiraTra;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** The connection properties, read from "Name=value;Name=value"; names in any case. */
public class ConnectionProperties {
    private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public ConnectionProperties(String text) {
        for (String pair : (text == null ? "" : text).split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                this.values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    /** The locale of the Locale property (a language tag such as "de-DE"), else the default one. */
    public Locale getLocale() {
        String tag = get("Locale");
        return StringUtil.isEmpty(tag) ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    /** The property's value, null when it is not set. */
    public String get(String name) {
        return this.values.get(name);
    }
}
