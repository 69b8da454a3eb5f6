/*
 * Tells whether a script path exists by opening it through the ResourceProvider when one is set,
 * and otherwise by checking for a regular file on disk, resolved against base when base is not
 * empty.
 */
package MiraTra;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Checks files through a ResourceProvider, or on the local disk when there is none. */
public class LocalFileChecker implements FileChecker {
    private final ResourceProvider provider;

    public LocalFileChecker(ResourceProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean exists(String path, String base) {
        if (this.provider != null) {
            try (InputStream in = this.provider.open(path)) {
                // A non-null stream means the path exists; an IOException counts as absent.
                return in != null;
            } catch (IOException ex) {
                return false;
            }
        }
        File file = ScriptUtil.isEmpty(base) ? new File(path) : new File(base, path);
        return file.isFile();
    }
}
