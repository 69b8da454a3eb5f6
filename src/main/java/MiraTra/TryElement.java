package MiraTra;

/** rsb:try: runs its children; an error among them goes to its rsb:catch children. */
public class TryElement implements RuntimeAction {
    static final ElementDefinition DEFINITION = new ElementDefinition("try", "rsb:try", "api:try", "arc:try");

    private final ScriptNode node;

    public TryElement(ScriptNode node) {
        this.node = node;
    }

    @Override
    public void execute(ScriptContext context) throws ProviderException {
        ScriptElement.runChildren(this, this.node, context);
    }
}
