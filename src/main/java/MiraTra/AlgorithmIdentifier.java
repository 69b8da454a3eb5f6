/*
 * Encodes an algorithm identifier as a SEQUENCE (tag 0x30) of its object identifier followed by
 * its parameters.
 */
package MiraTra;

import java.io.ByteArrayOutputStream;

/** An algorithm and its parameters. */
public class AlgorithmIdentifier {
    public final AsnObjectId algorithm = new AsnObjectId();
    public final AsnAny parameters = new AsnAny();

    void encodeTo(ByteArrayOutputStream out, EncodedData result) {
        // The body is built in its own buffer so that writeTagged can write its definite length
        // before it.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        this.algorithm.encodeTo(body);
        this.parameters.encodeTo(body, result);
        AsnAny.writeTagged(out, 0x30, body.toByteArray());
    }
}
