/*
 * Groups nine value buffers and a counter into one resettable set of query statistics. reset
 * empties every buffer and sets the count back to zero. clone produces a copy whose buffer fields
 * point to cloned buffers rather than to the original's.
 */
package MiraTra;

public class QueryStats implements Cloneable {
    private ValueBuffer names = new ValueBuffer();
    private ValueBuffer types = new ValueBuffer();
    private ValueBuffer sizes = new ValueBuffer();
    private ValueBuffer keys = new ValueBuffer();
    private int count = 0;
    private ValueBuffer values = new ValueBuffer();
    private ValueBuffer indexes = new ValueBuffer();
    private ValueBuffer tags = new ValueBuffer();
    private ValueBuffer ranges = new ValueBuffer();
    private ValueBuffer errors = new ValueBuffer();

    /**
     * Clears all buffers and resets the count.
     */
    public void reset() {
        this.names.clear();
        this.types.clear();
        this.sizes.clear();
        this.keys.clear();
        this.count = 0;
        this.values.clear();
        this.indexes.clear();
        this.tags.clear();
        this.ranges.clear();
        this.errors.clear();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies count and the buffer references; each reference is then replaced by a
        // clone of the matching buffer, so the fields are not shared.
        QueryStats copy = (QueryStats) super.clone();
        copy.names = (ValueBuffer) this.names.clone();
        copy.types = (ValueBuffer) this.types.clone();
        copy.sizes = (ValueBuffer) this.sizes.clone();
        copy.keys = (ValueBuffer) this.keys.clone();
        copy.values = (ValueBuffer) this.values.clone();
        copy.indexes = (ValueBuffer) this.indexes.clone();
        copy.tags = (ValueBuffer) this.tags.clone();
        copy.ranges = (ValueBuffer) this.ranges.clone();
        copy.errors = (ValueBuffer) this.errors.clone();
        return copy;
    }
}
