/*
 * Prints a script node's text after replacing each [name] with an attribute of an item, recording
 * the node's line and its entry and exit in the context.
 */
package MiraTra;

/** rsb:print: writes its text, with the [name] values filled in. */
public class PrintAction implements RuntimeAction {
    static final ElementDefinition DEFINITION = new ElementDefinition("print", "rsb:print", "api:print", "arc:print");

    private final ScriptNode node;

    public PrintAction(ScriptNode node) {
        this.node = node;
    }

    /** Adds text to what the action prints. */
    public void append(String text) {
        this.node.text.append(text);
    }

    @Override
    public void execute(ScriptContext context) throws ProviderException {
        // Set first so that an error reports this node's line, unless ExpressionAttribute moves it
        // to the line of an unclosed [.
        context.setLine(this.node.line);
        context.enter(this);
        try {
            context.write(new ExpressionAttribute(this.node.text.toString(), this.node).evaluate(context));
        } catch (ProviderException ex) {
            context.fail(this, ex);
            throw ex;
        } finally {
            context.exit(this);
        }
    }
}
