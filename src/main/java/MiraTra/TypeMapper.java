package MiraTra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Types;

/** Maps values to the JDBC types that #TEMP tables store. */
public final class TypeMapper {
    private TypeMapper() {
    }

    /** The JDBC type that #TEMP strings of a kind are stored as: kind 1 (short text) VARCHAR, others LONGVARCHAR. */
    public static int resolveStringType(Session session, int kind) {
        return kind == 1 ? Types.VARCHAR : Types.LONGVARCHAR;
    }

    /** A Value, String or InputStream as the type: text for the string types, else the value's data. */
    public static Object convert(Object value, int jdbcType) throws DriverException {
        // A stream is read whole and decoded as UTF-8 before the type check, so its text is then
        // handled like any other String. A read failure becomes a driver error that carries the
        // I/O message.
        if (value instanceof InputStream) {
            try {
                value = new String(((InputStream) value).readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException ex) {
                throw ProviderErrors.fromMessage("Unable to read the stream: " + ex.getMessage());
            }
        }
        if (jdbcType == Types.VARCHAR || jdbcType == Types.LONGVARCHAR || jdbcType == Types.NVARCHAR) {
            // A Value gives asString(null) and a plain null stays null, so a null value is stored
            // as SQL null and never as the text "null".
            return value instanceof Value ? ((Value) value).asString(null) : value == null ? null : String.valueOf(value);
        }
        return value instanceof Value ? ((Value) value).getData() : value;
    }
}
