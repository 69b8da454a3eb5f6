package MiraTra;

/** rsb:block: runs its children once; an error among them goes to its rsb:catch children. */
public class BlockElement implements RuntimeAction {
    static final ElementDefinition DEFINITION = new ElementDefinition("block", "rsb:block", "api:block", "arc:block");

    private final ScriptNode node;

    public BlockElement(ScriptNode node) {
        this.node = node;
    }

    @Override
    public void execute(ScriptContext context) throws ProviderException {
        ScriptElement.runChildren(this, this.node, context);
    }
}
