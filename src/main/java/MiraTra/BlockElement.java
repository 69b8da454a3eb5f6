package MiraTra;

/** The rsb:block keyword, a parent that a catch may stand in. */
public class BlockElement {
    static final ElementDefinition DEFINITION = new ElementDefinition("block", "rsb:block", "api:block", "arc:block");
}
