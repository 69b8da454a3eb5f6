/*
 * Holds a table's catalog, schema and object name, plus the provider key naming the connector. All
 * four are fixed at construction. The three-argument constructor delegates to the four-argument
 * one with "Bitbucket" as the key.
 */
package MiraTra;

/** A table that a statement names, and the connector that serves it. */
public class TableReference {
    private final String catalog;
    private final String schema;
    private final String objectName;
    private final String providerKey;

    public TableReference(String catalog, String schema, String objectName) {
        // Any reference built without a key gets "Bitbucket" as its provider key.
        this(catalog, schema, objectName, "Bitbucket");
    }

    public TableReference(String catalog, String schema, String objectName, String providerKey) {
        this.catalog = catalog;
        this.schema = schema;
        this.objectName = objectName;
        this.providerKey = providerKey;
    }

    public String getCatalog() {
        return this.catalog;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getObjectName() {
        return this.objectName;
    }

    /**
     * Gives the same value as getObjectName.
     */
    public String getName() {
        return this.objectName;
    }

    /** The connector whose scripts describe the table. */
    public String getProviderKey() {
        return this.providerKey;
    }

    public TableReference getReference() {
        // Gives back this same instance, not a copy.
        return this;
    }
}
