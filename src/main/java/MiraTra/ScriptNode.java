package MiraTra;

import java.util.Vector;

/** An element of a parsed script, with its attributes, raw text, children and action. */
public class ScriptNode {
    public Vector<ScriptAttribute> attributes;
    public StringBuilder text = new StringBuilder();
    public RuntimeAction action;
    public int line;
    /** Whether the element was written as empty, such as &lt;br/&gt;. */
    public boolean empty;

    private final ScriptNode parent;
    private final String qualifiedName;
    private final String localName;
    private final ScriptParserEngine engine;
    private final Vector<ScriptNode> children = new Vector<>();

    public ScriptNode(ScriptNode parent, String namespaceUri, String qualifiedName, String prefix, String localName,
                      Vector<ScriptAttribute> attributes, Vector<String> namespaces, int startIndex, int endIndex,
                      ScriptParserEngine engine, int line) {
        this.parent = parent;
        this.qualifiedName = qualifiedName;
        this.localName = localName;
        this.attributes = attributes;
        this.engine = engine;
        this.line = line;
    }

    public ScriptNode getParent() {
        return this.parent;
    }

    public String getQualifiedName() {
        return this.qualifiedName;
    }

    /** The name without its prefix. */
    public String getTagName() {
        return this.localName;
    }

    /** The engine that read the node; it knows the keyword definitions. */
    public ScriptParserEngine getEngine() {
        return this.engine;
    }

    public Vector<ScriptNode> getChildren() {
        return this.children;
    }

    public void addChild(ScriptNode child) {
        this.children.add(child);
    }
}
