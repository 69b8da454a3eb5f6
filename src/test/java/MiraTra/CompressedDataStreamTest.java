/*
 * Checks that CompressedDataStream reads out CMS compressed data whose content, once inflated, is
 * the UTF-8 prefix followed by the wrapped input. Bouncy Castle parses and expands the output, so
 * a malformed structure fails the test. Reading all bytes and reading byte by byte must agree.
 * When logging is on, the trace logger gets one completion line.
 */
package MiraTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import org.bouncycastle.cms.CMSCompressedData;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;
import org.junit.jupiter.api.Test;

class CompressedDataStreamTest {
    /**
     * The bytes are parsed as CMSCompressedData, the content type identifier is asserted, and the
     * content is inflated with the zlib expander. Output that is not this structure throws here.
     */
    private static byte[] expand(byte[] cms) throws Exception {
        CMSCompressedData data = new CMSCompressedData(cms);
        assertEquals("1.2.840.113549.1.9.16.1.9", data.toASN1Structure().getContentType().getId());
        return data.getContent(new ZlibExpanderProvider());
    }

    /**
     * Builds the expected plaintext: prefix bytes in UTF-8, then the input unchanged.
     */
    private static byte[] concat(String prefix, byte[] input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(prefix.getBytes(StandardCharsets.UTF_8));
        out.writeBytes(input);
        return out.toByteArray();
    }

    @Test
    void readingGivesCompressedDataOfPrefixAndInput() throws Exception {
        // Inputs and prefixes pair by index: empty input with an empty prefix, a short text with a
        // header-like prefix, and 200000 random bytes from the fixed seed 7 with "prefix". The
        // fixed seed makes runs repeatable, and random data covers content that does not shrink.
        byte[] large = new byte[200_000];
        new Random(7).nextBytes(large);
        byte[][] inputs = {new byte[0], "short input".getBytes(StandardCharsets.UTF_8), large};
        String[] prefixes = {"", "Content-Type: text/plain\r\n\r\n", "prefix"};
        for (int i = 0; i < inputs.length; i++) {
            CompressedDataStream stream = new CompressedDataStream(new ByteArrayInputStream(inputs[i]), prefixes[i], null);
            assertArrayEquals(concat(prefixes[i], inputs[i]), expand(stream.readAllBytes()));
        }
    }

    @Test
    void byteAtATimeGivesTheSameBytes() throws Exception {
        // 90000 bytes of repeated "abc" are read once in bulk and once through single read() calls
        // until -1. Both ways must give identical output.
        byte[] input = "abc".repeat(30_000).getBytes(StandardCharsets.UTF_8);
        byte[] whole = new CompressedDataStream(new ByteArrayInputStream(input), "p", null).readAllBytes();
        CompressedDataStream stream = new CompressedDataStream(new ByteArrayInputStream(input), "p", null);
        ByteArrayOutputStream single = new ByteArrayOutputStream();
        for (int b = stream.read(); b >= 0; b = stream.read()) {
            single.write(b);
        }
        assertArrayEquals(whole, single.toByteArray());
    }

    @Test
    void theTraceLoggerHearsOfTheEndOnceWhenEnabled() throws Exception {
        // An enabled logger with the first argument 1 prints "INFO [1] Compression complete"
        // exactly once. A disabled one prints nothing.
        for (boolean enabled : new boolean[] {true, false}) {
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            TraceLogger logger = new TraceLogger(1, enabled, new PrintStream(log, true, StandardCharsets.UTF_8));
            new CompressedDataStream(new ByteArrayInputStream(new byte[10]), "", logger).readAllBytes();
            assertEquals(enabled ? "INFO [1] Compression complete" + System.lineSeparator() : "", log.toString(StandardCharsets.UTF_8));
        }
        // An enabled logger whose first argument is 0 also prints nothing.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        new CompressedDataStream(new ByteArrayInputStream(new byte[10]), "", new TraceLogger(0, true, new PrintStream(log))).readAllBytes();
        assertEquals(0, log.size());
    }
}
