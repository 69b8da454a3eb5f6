package MiraTra;

/** The kind of a schema name such as "Repository_widgets": the part before the first "_". */
public final class TableKinds {
    private TableKinds() {
    }

    public static String kindOf(String schema) {
        if (schema == null) {
            return "";
        }
        int underscore = schema.indexOf('_');
        return underscore < 0 ? schema : schema.substring(0, underscore);
    }
}
