package MiraTra;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named set of attributes that a running script reads, with a parent to look further in. */
public class ScriptItem {
    private String name;
    private ScriptItem parent;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public ScriptItem(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(ScriptItem parent) {
        this.parent = parent;
    }

    public void setAttribute(String name, String value) {
        this.attributes.put(name, value);
    }

    /** The attribute of this item, or else of its nearest parent that has it; null when none has. */
    public String find(String name) {
        for (ScriptItem item = this; item != null; item = item.parent) {
            if (item.attributes.containsKey(name)) {
                return item.attributes.get(name);
            }
        }
        return null;
    }

    public void clear() {
        this.attributes.clear();
        this.parent = null;
    }
}
