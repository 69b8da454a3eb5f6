package MiraTra;

/** A named group of expressions, such as the arguments of a function; its value is their texts joined. */
public class GroupExpression extends SelectItem {
    private final ItemList<Expression> children;

    public GroupExpression(String name, ItemList<Expression> children) {
        super(name, null);
        this.children = children;
    }

    public ItemList<Expression> getChildren() {
        return this.children;
    }

    @Override
    public Value evaluate() {
        StringBuilder text = new StringBuilder();
        for (Expression child : this.children) {
            text.append(child.evaluate().asString(""));
        }
        return new Value(text.toString(), ValueType.STRING);
    }
}
