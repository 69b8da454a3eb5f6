package MiraTra;

/** An element that is no keyword, such as &lt;p&gt;: printed with its attributes, its children run between its tags. */
public class MarkupElement implements RuntimeAction {
    private final ScriptNode node;

    public MarkupElement(ScriptNode node) {
        this.node = node;
    }

    @Override
    public void execute(ScriptContext context) throws ProviderException {
        StringBuilder tag = new StringBuilder("<").append(this.node.getQualifiedName());
        for (ScriptAttribute attribute : this.node.attributes) {
            tag.append(' ').append(attribute.getName()).append("=\"").append(attribute.getValue()
                    .replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
        }
        context.write(tag.append(this.node.empty ? "/>" : ">").toString());
        if (!this.node.empty) {
            ScriptElement.runChildren(this, this.node, context);
            context.write("</" + this.node.getQualifiedName() + ">");
        }
    }
}
