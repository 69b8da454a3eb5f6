package MiraTra;

import java.io.ByteArrayOutputStream;

/**
 * Content that is not encoded with the rest but streamed in later: a constructed OCTET STRING
 * of indefinite length whose chunks go in at the offset that encoding records.
 */
public class StreamedContent {
    void encodeTo(ByteArrayOutputStream out, EncodedData result) {
        out.write(0x24);
        out.write(0x80);
        result.contentOffset = out.size();
        AsnAny.endOfContents(out);
    }
}
