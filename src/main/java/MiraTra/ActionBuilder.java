package MiraTra;

/** Creates the action of a script node from the keyword that it stands for. */
public final class ActionBuilder {
    private ActionBuilder() {
    }

    /** The node's action, created once; null when the node is no keyword with an action. */
    public static RuntimeAction build(ScriptNode node) throws ScriptSyntaxException {
        if (node.action != null) {
            return node.action;
        }
        ElementDefinition definition = node.getEngine().definitionFor(node.getQualifiedName());
        if (definition == ScriptElement.DEFINITION) {
            node.action = new ScriptElement(node);
        } else if (definition == TryElement.DEFINITION) {
            node.action = new TryElement(node);
        } else if (definition == CatchElement.CATCH_DEF) {
            node.action = new CatchElement(node);
        } else if (definition == PrintAction.DEFINITION) {
            node.action = new PrintAction(node);
        } else if (definition == VerbatimElement.DEFINITION) {
            node.action = new VerbatimElement(node);
        }
        return node.action;
    }
}
