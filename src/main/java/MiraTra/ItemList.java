package MiraTra;

/** A list of statement items. */
public class ItemList<T> extends java.util.ArrayList<T> {
}
