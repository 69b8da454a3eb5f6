package MiraTra;

/** A script element that is written wrongly, such as a keyword in the wrong place. */
public class ScriptSyntaxException extends ProviderException {
    public ScriptSyntaxException(String name, String message, ScriptNode node) {
        super("rsb:syntax", message);
        setDetails(name + " at line " + node.line);
    }
}
