package MiraTra;

/** A function of the script engine that computes one value from its arguments. */
public interface ScalarFunction {
    String evaluate(String[] args, String[] options) throws ProviderException;
}
