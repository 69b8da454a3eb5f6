package MiraTra;

/** An action that a statement performs. */
public class SqlAction {
    private final ActionType type;

    public SqlAction(ActionType type) {
        this.type = type;
    }

    public ActionType getType() {
        return this.type;
    }
}
