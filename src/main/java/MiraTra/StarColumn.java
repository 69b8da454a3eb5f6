package MiraTra;

/** "*": every column of the table. */
public class StarColumn extends SelectItem {
    public StarColumn() {
        super("*", null);
    }
}
