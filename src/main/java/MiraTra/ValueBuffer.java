package MiraTra;

/** A clearable list of values. */
public class ValueBuffer extends java.util.ArrayList<Object> {
}
