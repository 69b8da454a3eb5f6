/*
 * Checks the catalogue of bundled connector scripts that BitbucketSchemas.getDefault returns and
 * the empty catalogue given for a connector it does not know. Scripts are looked up by file name,
 * table names are listed, and table info rows pair each key with the value that follows it.
 */
package MiraTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class BitbucketSchemasTest {
    @Test
    void defaultHoldsTheConnectorScripts() throws Exception {
        BitbucketSchemas schemas = BitbucketSchemas.getDefault();
        // Lookup ignores case: "issues.rsd" and "Workspaces.RSD" are both found, an unknown name
        // reports false, and an empty name gives null.
        String issues = schemas.getSchema("issues.rsd");
        assertNotNull(issues);
        assertTrue(issues.contains("other:endpoint=\"repositories/{workspace}/{repo_slug}/issues\""));
        assertTrue(schemas.hasSchema("Workspaces.RSD"));
        assertFalse(schemas.hasSchema("Nothing.rsd"));
        assertNull(schemas.getSchema(""));

        // Names come back upper-cased, 31 in all, and include the .rsb script as well as the .rsd
        // tables.
        List<String> names = Arrays.asList(schemas.getTableNames());
        assertEquals(31, names.size());
        assertTrue(names.containsAll(List.of("ISSUES.RSD", "PULLREQUESTS.RSD", "GETOAUTHACCESSTOKEN.RSB")));

        // Only 18 of the 31 scripts give an info row. Each row is a flat array in which a key is
        // followed by its value, with the kind at index 0 and the table name at index 2. For
        // example, the last row is the Workspaces VIEW with endpoint workspaces/{slug}.
        List<String[]> info = schemas.getTableInfo();
        assertEquals(18, info.size());
        for (String[] row : info) {
            assertTrue(Arrays.asList(row).contains("other:endpoint"), row[2]);
        }
        String[] workspaces = info.get(17);
        assertEquals("VIEW", workspaces[0]);
        assertEquals("Workspaces", workspaces[2]);
        assertEquals("workspaces/{slug}", workspaces[Arrays.asList(workspaces).indexOf("other:endpoint") + 1]);
    }

    @Test
    void unknownConnectorHasNoSchemas() throws Exception {
        // "bitbucket" is a known connector and "Jira" is not. Asking for an unknown connector
        // gives an empty catalogue rather than an error.
        assertTrue(BitbucketSchemas.isKnown("bitbucket"));
        assertFalse(BitbucketSchemas.isKnown("Jira"));
        BitbucketSchemas none = BitbucketSchemas.forConnector("Jira");
        assertEquals(0, none.getTableNames().length);
        assertTrue(none.getTableInfo().isEmpty());
        assertFalse(none.hasSchema("issues.rsd"));
    }
}
