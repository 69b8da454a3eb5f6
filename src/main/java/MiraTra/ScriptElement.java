package MiraTra;

/** rsb:script: runs its children; an error among them goes to its rsb:catch children. */
public class ScriptElement implements RuntimeAction {
    static final ElementDefinition DEFINITION = new ElementDefinition("script", "rsb:script", "api:script", "arc:script");

    private final ScriptNode node;

    public ScriptElement(ScriptNode node) {
        this.node = node;
    }

    @Override
    public void execute(ScriptContext context) throws ProviderException {
        runChildren(this, this.node, context);
    }

    /**
     * Runs the children of a node in order, catches left out. An error is handed to the catches
     * in turn; the first that matches it ends the node, and when none does it goes on up.
     */
    static void runChildren(RuntimeAction owner, ScriptNode node, ScriptContext context) throws ProviderException {
        context.setLine(node.line);
        context.enter(owner);
        try {
            for (ScriptNode child : node.getChildren()) {
                if (child.action != null && !(child.action instanceof CatchElement)) {
                    child.action.execute(context);
                }
            }
        } catch (ProviderException ex) {
            for (ScriptNode child : node.getChildren()) {
                if (child.action instanceof CatchElement) {
                    CatchElement handler = (CatchElement) child.action;
                    handler.setError(ex);
                    handler.execute(context);
                    if (handler.isCaught()) {
                        return;
                    }
                }
            }
            throw ex;
        } finally {
            context.exit(owner);
        }
    }
}
