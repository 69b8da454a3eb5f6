package MiraTra;

/** A list of statement nodes. */
public class SqlNodeList<T> extends java.util.ArrayList<T> {
}
