package MiraTra;

/** Holds a parsed script and runs it. */
public interface ScriptHolder {
    ScriptElement getScript();

    void run(ScriptContext context) throws ProviderException;
}
