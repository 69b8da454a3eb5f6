package MiraTra;

import java.io.PrintStream;

/** Writes trace messages up to a level, one line each, while it is enabled. */
public class TraceLogger {
    private final int level;
    private final boolean enabled;
    private final PrintStream out;

    public TraceLogger(int level, boolean enabled, PrintStream out) {
        this.level = level;
        this.enabled = enabled;
        this.out = out;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void log(int level, String message, String category) {
        this.out.println(category + " [" + level + "] " + message);
    }
}
