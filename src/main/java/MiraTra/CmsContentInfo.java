package MiraTra;

import java.io.ByteArrayOutputStream;

/** A CMS ContentInfo: the content type and the content as an explicit [0]. */
public class CmsContentInfo {
    public final AsnObjectId contentType = new AsnObjectId();
    public final AsnAny content = new AsnAny();

    /** Encodes in BER, with indefinite lengths around the content. */
    public EncodedData encode() {
        EncodedData result = new EncodedData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x30);
        out.write(0x80);
        this.contentType.encodeTo(out);
        writeExplicit(out, this.content, result);
        AsnAny.endOfContents(out);
        result.data = out.toByteArray();
        return result;
    }

    /** Writes a value inside an explicit context tag [0] of indefinite length. */
    static void writeExplicit(ByteArrayOutputStream out, AsnAny value, EncodedData result) {
        out.write(0xA0);
        out.write(0x80);
        value.encodeTo(out, result);
        AsnAny.endOfContents(out);
    }
}
