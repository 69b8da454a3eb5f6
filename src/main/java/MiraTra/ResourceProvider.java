package MiraTra;

/** Opens the files that scripts read, for example from an archive; local files are read when none is given. */
public interface ResourceProvider {
    java.io.InputStream open(String path) throws java.io.IOException;
}
