package MiraTra;

import java.util.List;
import java.util.Locale;

/** Creates the action of a script node from the keyword that it stands for. */
public final class ActionBuilder {
    private static final List<String> KEYWORD_PREFIXES = List.of("rsb", "api", "arc");

    private ActionBuilder() {
    }

    /**
     * The node's action, created once; null when the node is a keyword without an action, such as
     * rsb:info or one that the engine does not know. An element without a keyword prefix is markup.
     */
    public static RuntimeAction build(ScriptNode node) throws ScriptSyntaxException {
        // The action is kept on the node, so later calls return the same instance. A null result
        // is not kept, so it is looked up again on every call.
        if (node.action != null) {
            return node.action;
        }
        ElementDefinition definition = node.getEngine().definitionFor(node.getQualifiedName());
        // Definitions are compared by identity with the registered instances. Any definition not
        // listed here, LoopElement's among them, leaves the action null.
        if (definition == ScriptElement.DEFINITION) {
            node.action = new ScriptElement(node);
        } else if (definition == TryElement.DEFINITION) {
            node.action = new TryElement(node);
        } else if (definition == CatchElement.DEFINITION) {
            node.action = new CatchElement(node);
        } else if (definition == PrintAction.DEFINITION) {
            node.action = new PrintAction(node);
        } else if (definition == VerbatimElement.DEFINITION) {
            node.action = new VerbatimElement(node);
        } else if (definition == BlockElement.DEFINITION) {
            node.action = new BlockElement(node);
        } else if (definition == null && !hasKeywordPrefix(node.getQualifiedName())) {
            node.action = new MarkupElement(node);
        }
        return node.action;
    }

    /** Whether the name has the prefix of the script language: rsb, api or arc. */
    private static boolean hasKeywordPrefix(String qualifiedName) {
        // A leading ':' or no colon means no prefix. The prefix matches whatever its case.
        int colon = qualifiedName.indexOf(':');
        return colon > 0 && KEYWORD_PREFIXES.contains(qualifiedName.substring(0, colon).toLowerCase(Locale.ROOT));
    }
}
