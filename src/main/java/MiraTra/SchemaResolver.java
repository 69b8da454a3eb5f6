/*
 * Turns a table name into metadata and columns by parsing the connector's .rsd or .rsb script and
 * reading its rsb:info node. infoNode picks the script, parses it once and caches the node by
 * connector and file name in upper case, so later lookups skip parsing. The metadata comes from
 * rsb:info's own attributes and the columns from its attr children, while the two small overloads
 * only hand operands to QueryHelper.
 */
package MiraTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Reads a table's metadata and columns from the connector's script, with the project's RSBScript parser. */
public final class SchemaResolver {
    /** The rsb:info nodes of the scripts read so far, by connector and script name: the scripts do not change. */
    private static final Map<String, ScriptNode> INFO_NODES = new ConcurrentHashMap<>();

    private SchemaResolver() {
    }

    /**
     * The rsb:info attributes of the table's .RSD script (tables) or .RSB script (procedures);
     * an error when there is none, or when its other:schema is not the kind of the namespace.
     */
    public static TableMetadata resolve(Session session, String providerKey, String table, String namespace,
                                        boolean tables, boolean procedures) throws ProviderException {
        TableMetadata info = new TableMetadata(attributesOf(infoNode(providerKey, table, tables, procedures)));
        String schema = info.getAttribute("other:schema");
        // The schema check runs only when a namespace is given; other:schema must then equal the
        // namespace's kind, ignoring case, or the lookup fails.
        if (!StringUtil.isEmpty(namespace) && !StringUtil.equalsIgnoreCase(schema, TableKinds.kindOf(namespace))) {
            throw ProviderErrors.create(ErrorCategory.SQL, 0x060006, "The table {0} is not in the schema {1}.",
                    new Object[] {table, namespace});
        }
        return info;
    }

    /** The columns of the table: the attr elements of its .RSD script. */
    public static ColumnSet resolve(Session session, String table) throws ProviderException {
        List<ColumnInfo> columns = new ArrayList<>();
        // Columns are always looked up under the Bitbucket connector key and only among .rsd
        // scripts; only direct attr children count, kept in declaration order.
        for (ScriptNode child : infoNode("Bitbucket", table, true, false).getChildren()) {
            if (child.getQualifiedName().equals("attr")) {
                columns.add(new ColumnInfo(attributesOf(child)));
            }
        }
        return new ColumnSet(columns.toArray(new ColumnInfo[0]));
    }

    /**
     * Fills the given result in place and returns it, as the overload below also does.
     */
    public static Operand resolve(ColumnReference column, ColumnResult result, ColumnSet columns, String tableAlias) throws DriverException {
        return QueryHelper.resolveColumn(column, result, columns, tableAlias);
    }

    public static Operand resolve(ValueExpression value, ColumnResult result) throws DriverException {
        return QueryHelper.resolveValue(value, result);
    }

    private static ScriptNode infoNode(String providerKey, String table, boolean tables, boolean procedures) throws ProviderException {
        BitbucketSchemas schemas = BitbucketSchemas.forConnector(providerKey);
        // An .rsd script wins when tables are allowed; an .rsb is tried only when procedures are
        // allowed and no .rsd was chosen. With tables false and procedures true, only table.rsb
        // can match.
        String name = tables && schemas.hasSchema(table + ".rsd") ? table + ".rsd"
                : procedures && schemas.hasSchema(table + ".rsb") ? table + ".rsb" : null;
        if (name == null) {
            throw ProviderErrors.create(ErrorCategory.SQL, 0x060007, "The table {0} of {1} does not exist.",
                    new Object[] {table, providerKey});
        }
        // Upper-casing both parts makes the cache key case-insensitive, so Repos and REPOS share
        // one parsed node.
        String key = providerKey.toUpperCase() + "/" + name.toUpperCase();
        ScriptNode info = INFO_NODES.get(key);
        if (info == null) {
            RsbScriptParser parser = new RsbScriptParser(null, null);
            parser.parse(name.toUpperCase(), null, schemas.getSchema(name), null, null);
            // The search is depth first and takes the first rsb:info it meets, which may be the
            // root itself.
            info = find(parser.rootElement, "rsb:info");
            if (info == null) {
                throw ProviderErrors.create(ErrorCategory.SQL, 0x060007, "The table {0} of {1} has no rsb:info.",
                        new Object[] {table, providerKey});
            }
            INFO_NODES.put(key, info);
        }
        return info;
    }

    private static ScriptNode find(ScriptNode node, String qualifiedName) {
        if (node.getQualifiedName().equals(qualifiedName)) {
            return node;
        }
        for (ScriptNode child : node.getChildren()) {
            ScriptNode found = find(child, qualifiedName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Map<String, String> attributesOf(ScriptNode node) {
        // Keeps attribute order; a repeated name keeps its last value.
        Map<String, String> attributes = new LinkedHashMap<>();
        for (ScriptAttribute attribute : node.attributes) {
            attributes.put(attribute.getName(), attribute.getValue());
        }
        return attributes;
    }
}
