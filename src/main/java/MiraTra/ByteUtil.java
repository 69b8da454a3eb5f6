/*
 * Static helpers that copy byte arrays and turn text into UTF-8 bytes.
 */
package MiraTra;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Byte array helpers. */
public final class ByteUtil {
    private ByteUtil() {
    }

    public static byte[] copyRange(byte[] data, int offset, int length) {
        // Copies indexes offset through offset + length - 1; for example, offset 2 and length 3
        // give indexes 2, 3 and 4.
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public static byte[] copy(byte[] data) {
        return data.clone();
    }

    /** The UTF-8 bytes of the text. */
    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
