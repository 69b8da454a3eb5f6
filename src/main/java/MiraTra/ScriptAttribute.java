/*
 * Holds one name and value of a script element; both are set once in the constructor and
 * afterwards only read.
 */
package MiraTra;

/** An attribute of a script element. */
public class ScriptAttribute {
    private final String name;
    private final String value;

    public ScriptAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
