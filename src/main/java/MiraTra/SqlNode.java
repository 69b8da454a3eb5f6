package MiraTra;

/** A named node of a statement that stands for a condition. */
public abstract class SqlNode implements ConditionPredicate, Cloneable {
    private String nodeName;
    private String alias;
    private boolean hasAlias;

    protected SqlNode(String nodeName, String alias, boolean hasAlias) {
        this.nodeName = nodeName;
        this.alias = alias;
        this.hasAlias = hasAlias;
    }

    public String getNodeName() {
        return this.nodeName;
    }

    /** The alias, null when the node has none. */
    public String getAlias() {
        return this.hasAlias ? this.alias : null;
    }

    /** Takes the name and alias of another node. */
    public void copyFrom(SqlNode other) {
        this.nodeName = other.nodeName;
        this.alias = other.alias;
        this.hasAlias = other.hasAlias;
    }

    public abstract ConditionPredicate toCondition();

    public abstract boolean isNamed(String name);

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
