package MiraTra;

/** What a script element does when the script runs. */
public interface RuntimeAction {
    void execute(ScriptContext context) throws ProviderException;
}
