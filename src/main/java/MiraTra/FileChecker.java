package MiraTra;

/** Tells whether a script file exists. */
public interface FileChecker {
    boolean exists(String path, String base) throws Exception;
}
