/*
 * Records the node's source line on the context, then writes the node's text unchanged and runs no
 * children.
 */
package MiraTra;

/** rsb:verbatim: writes its content as it stands. */
public class VerbatimElement implements RuntimeAction {
    static final ElementDefinition DEFINITION = new ElementDefinition("verbatim", "rsb:verbatim", "api:verbatim", "arc:verbatim");

    private final ScriptNode node;

    public VerbatimElement(ScriptNode node) {
        this.node = node;
    }

    @Override
    public void execute(ScriptContext context) throws ProviderException {
        context.setLine(this.node.line);
        context.write(this.node.text.toString());
    }
}
