/*
 * Writes CompressedData in BER as an indefinite-length SEQUENCE: the INTEGER version 0, the
 * algorithm, then the encapsulated content.
 */
package MiraTra;

import java.io.ByteArrayOutputStream;

/** CompressedData of RFC 3274: version 0, the compression algorithm and the compressed content. */
public class CmsCompressedData {
    public final AlgorithmIdentifier compressionAlgorithm = new AlgorithmIdentifier();
    public final EncapsulatedContentInfo encapsulatedContent = new EncapsulatedContentInfo();

    void encodeTo(ByteArrayOutputStream out, EncodedData result) {
        out.write(0x30);
        // 0x80 opens an indefinite length, so the endOfContents call at the end is required to
        // close it.
        out.write(0x80);
        AsnAny.writeTagged(out, 0x02, new byte[] {0});
        this.compressionAlgorithm.encodeTo(out, result);
        this.encapsulatedContent.encodeTo(out, result);
        AsnAny.endOfContents(out);
    }
}
