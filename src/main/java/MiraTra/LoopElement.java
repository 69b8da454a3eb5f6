package MiraTra;

/** The rsb:loop keyword, a parent that a catch may stand in. */
public class LoopElement {
    static final ElementDefinition DEFINITION = new ElementDefinition("loop", "rsb:loop", "api:loop", "arc:loop");
}
