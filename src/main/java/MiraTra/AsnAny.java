package MiraTra;

import java.io.ByteArrayOutputStream;

/** An ASN.1 value of any type; when present with no value it is encoded as NULL. */
public class AsnAny {
    public Object value;
    private boolean present = true;

    public void setPresent(boolean present) {
        this.present = present;
    }

    void encodeTo(ByteArrayOutputStream out, EncodedData result) {
        if (!this.present) {
            return;
        }
        if (this.value instanceof CmsCompressedData) {
            ((CmsCompressedData) this.value).encodeTo(out, result);
        } else if (this.value instanceof StreamedContent) {
            ((StreamedContent) this.value).encodeTo(out, result);
        } else {
            writeTagged(out, 0x05, new byte[0]);
        }
    }

    /** Writes a tag, the definite length of the body, and the body. */
    static void writeTagged(ByteArrayOutputStream out, int tag, byte[] body) {
        out.write(tag);
        if (body.length < 128) {
            out.write(body.length);
        } else {
            int bytes = (32 - Integer.numberOfLeadingZeros(body.length) + 7) / 8;
            out.write(0x80 | bytes);
            for (int k = bytes - 1; k >= 0; k--) {
                out.write(body.length >>> (8 * k));
            }
        }
        out.write(body, 0, body.length);
    }

    /** Ends a value of indefinite length. */
    static void endOfContents(ByteArrayOutputStream out) {
        out.write(0);
        out.write(0);
    }
}
