package MiraTra;

/** The names of #TEMP tables. */
public final class TempTableNames {
    private TempTableNames() {
    }

    /** Whether the name ends with #TEMP, whatever the case. */
    public static boolean isTemp(String name) {
        return StringUtil.endsWith(name, "#TEMP", true);
    }
}
