package MiraTra;

/** A keyword of the script language: its name and the qualified names that stand for it. */
public class ElementDefinition {
    private final String name;
    private final String[] aliases;

    /**
     * Only the aliases are matched, never the name, so a definition that should be found must list
     * its qualified names as aliases.
     */
    public ElementDefinition(String name, String... aliases) {
        this.name = name;
        this.aliases = aliases;
    }

    /** Whether the qualified name is one of the keyword's, whatever the case. */
    public boolean matches(String qualifiedName) {
        for (String alias : this.aliases) {
            if (alias.equalsIgnoreCase(qualifiedName)) {
                return true;
            }
        }
        return false;
    }

    /** The keyword's name as the node writes it, such as "rsb:catch". */
    public String getName(ScriptNode node) {
        // The alias is returned in the definition's own spelling, not the node's. The name is the
        // fallback when no alias matches.
        for (String alias : this.aliases) {
            if (alias.equalsIgnoreCase(node.getQualifiedName())) {
                return alias;
            }
        }
        return this.name;
    }

    /** Gives the engine every keyword of the language. */
    public static void registerAll(ScriptParserEngine engine) {
        // ActionBuilder and the engine compare definitions to these same instances by identity.
        engine.register(ScriptElement.DEFINITION);
        engine.register(TryElement.DEFINITION);
        engine.register(CatchElement.DEFINITION);
        engine.register(PrintAction.DEFINITION);
        engine.register(VerbatimElement.DEFINITION);
        engine.register(BlockElement.DEFINITION);
        engine.register(LoopElement.DEFINITION);
    }
}
