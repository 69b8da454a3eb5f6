package MiraTra;

/**
 * A text in which [name] stands for an attribute of the current item (or of its parents)
 * and [item.name] for an attribute of a named item.
 */
public class ExpressionAttribute {
    private final String text;
    private final ScriptNode node;

    public ExpressionAttribute(String text, ScriptNode node) {
        this.text = text;
        this.node = node;
    }

    /** Whether the text holds a value to fill in. */
    public boolean isDynamic() {
        return this.text.indexOf('[') >= 0;
    }

    public String evaluate(ScriptContext context) throws ProviderException {
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (pos < this.text.length()) {
            int open = this.text.indexOf('[', pos);
            if (open < 0) {
                out.append(this.text, pos, this.text.length());
                break;
            }
            int close = this.text.indexOf(']', open);
            if (close < 0) {
                // the error's line is that of the '[', counted from the line where the text starts
                context.setLine(this.node.line + (int) this.text.chars().limit(open).filter(c -> c == '\n').count());
                throw new ProviderException("rsb:expression", "The expression '" + this.text.substring(open)
                        + "' in " + this.node.getQualifiedName() + " has no closing ].");
            }
            out.append(this.text, pos, open).append(valueOf(this.text.substring(open + 1, close).trim(), context));
            pos = close + 1;
        }
        return out.toString();
    }

    private static String valueOf(String name, ScriptContext context) {
        int dot = name.indexOf('.');
        ScriptItem item = dot > 0 ? context.findItem(name.substring(0, dot)) : context.getCurrentItem();
        String value = item == null ? null : item.find(dot > 0 ? name.substring(dot + 1) : name);
        return value == null ? "" : value;
    }
}
