package MiraTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/** The state of a running script: its output, its items, the files and line being run. */
public class ScriptContext {
    public Stack<String> fileStack = new Stack<>();

    private final StringBuilder output = new StringBuilder();
    private final List<ScriptItem> items = new ArrayList<>();
    private final Stack<ScriptItem> itemStack = new Stack<>();
    private final Stack<Integer> lines = new Stack<>();
    private int line;

    /** Starts with one item, the input, whose attributes the script can print. */
    public ScriptContext() {
        pushItem(createItem("_input"));
    }

    public String getOutput() {
        return this.output.toString();
    }

    public void write(String text) {
        this.output.append(text);
    }

    public void setLine(int line) {
        this.line = line;
    }

    /** Starts an action at the current line; when it exits, the line is the enclosing action's again. */
    public void enter(RuntimeAction action) {
        this.lines.push(this.line);
    }

    public void exit(RuntimeAction action) {
        this.lines.pop();
        if (!this.lines.isEmpty()) {
            this.line = this.lines.peek();
        }
    }

    /** Records in the error where it happened, unless an inner action has done so. */
    public void fail(RuntimeAction action, ProviderException error) {
        if (error.getDetails() == null) {
            error.setDetails("Error at line " + this.line + (this.fileStack.isEmpty() ? "" : " of " + this.fileStack.peek()) + ".");
        }
    }

    public ScriptItem getCurrentItem() {
        return this.itemStack.peek();
    }

    /** A name from the prefix that no item has yet. */
    public String createName(String prefix) {
        String name = prefix;
        for (int i = 1; findItem(name) != null; i++) {
            name = prefix + i;
        }
        return name;
    }

    public ScriptItem createItem(String name) {
        ScriptItem item = new ScriptItem(name);
        this.items.add(item);
        return item;
    }

    /** The item with this name, null when there is none. */
    public ScriptItem findItem(String name) {
        for (ScriptItem item : this.items) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    public void pushItem(ScriptItem item) {
        this.itemStack.push(item);
    }

    public ScriptItem popItem() {
        return this.itemStack.pop();
    }
}
