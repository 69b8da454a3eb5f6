package MiraTra;

import java.util.Map;
import java.util.TreeMap;

/** A table as its script describes it: the attributes of its rsb:info element. */
public class TableMetadata {
    private final Map<String, String> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public TableMetadata(Map<String, String> attributes) {
        this.attributes.putAll(attributes);
    }

    /** The attribute's value, null when the table has none. */
    public String getAttribute(String name) {
        return this.attributes.get(name);
    }
}
