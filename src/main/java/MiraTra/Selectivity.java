package MiraTra;

/** How few rows a condition leaves: Ultimate when it names at most one row or one parent; rows -1 when unknown. */
public class Selectivity {
    /** Plain: a condition like any other; Ultimate: a key. */
    public enum Level { Plain, Ultimate }

    private final Level level;
    private final long rows;

    public Selectivity(Level level, long rows) {
        this.level = level;
        this.rows = rows;
    }

    public Level getLevel() {
        return this.level;
    }

    /** Whether this leaves fewer rows than the other: a higher level, or at the same level a known, smaller count. */
    public boolean isBetterThan(Selectivity other) {
        if (other == null || this.level != other.level) {
            return other == null || this.level.compareTo(other.level) > 0;
        }
        return this.rows >= 0 && (other.rows < 0 || this.rows < other.rows);
    }
}
