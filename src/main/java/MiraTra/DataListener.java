package MiraTra;

/** Marks the listeners of row data. */
public interface DataListener {
}
