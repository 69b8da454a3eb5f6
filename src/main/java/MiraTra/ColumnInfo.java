package MiraTra;

import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

/** A column as its script describes it: the attributes of its attr element. */
public class ColumnInfo {
    /**
     * Keys ignore case, so "Name" and "name" are one attribute; of two such keys, the later value
     * replaces the earlier.
     */
    private final Map<String, String> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** A column from its attributes: "name", "xs:type", "columnsize" and any other. */
    public ColumnInfo(Map<String, String> attributes) {
        this.attributes.putAll(attributes);
    }

    public String getName() {
        return this.attributes.get("name");
    }

    public String getColumnName() {
        return getName();
    }

    /** The JDBC type of the column's xs:type; string when it has none. */
    public int getDataType() {
        // Type names are compared in lower case, so "Int" gives INTEGER. Any name not listed here,
        // like a missing one, gives VARCHAR.
        String type = this.attributes.getOrDefault("xs:type", "string").toLowerCase();
        switch (type) {
            case "int":
                return Types.INTEGER;
            case "long":
                return Types.BIGINT;
            case "bool":
            case "boolean":
                return Types.BOOLEAN;
            case "datetime":
                return Types.TIMESTAMP;
            case "date":
                return Types.DATE;
            case "time":
                return Types.TIME;
            case "decimal":
                return Types.DECIMAL;
            case "double":
                return Types.DOUBLE;
            case "float":
                return Types.FLOAT;
            default:
                return Types.VARCHAR;
        }
    }

    /** The column's size, its digits for a number; 0 when none is given. */
    public int getPrecision() {
        // Any fraction is dropped, so "10.5" gives 10. The int cast keeps only the low 32 bits of
        // a larger long.
        return (int) DecimalUtil.parse(this.attributes.get("columnsize"), java.math.BigDecimal.ZERO).longValue();
    }

    /** The attribute's value, null when the column has none. */
    public String getProperty(String name) {
        return this.attributes.get(name);
    }

    public String getAttribute(String name) {
        return getProperty(name);
    }
}
