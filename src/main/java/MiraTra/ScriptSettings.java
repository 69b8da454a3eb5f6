package MiraTra;

/** Settings of the script engine. */
public final class ScriptSettings {
    public static final String DEFAULT_ENCODING = "UTF-8";

    private ScriptSettings() {
    }
}
