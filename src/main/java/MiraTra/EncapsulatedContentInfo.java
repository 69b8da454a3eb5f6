package MiraTra;

import java.io.ByteArrayOutputStream;

/** The type of the content and the content itself, as an explicit [0]. */
public class EncapsulatedContentInfo {
    public final AsnObjectId contentType = new AsnObjectId();
    public final AsnAny content = new AsnAny();

    void encodeTo(ByteArrayOutputStream out, EncodedData result) {
        out.write(0x30);
        out.write(0x80);
        this.contentType.encodeTo(out);
        CmsContentInfo.writeExplicit(out, this.content, result);
        AsnAny.endOfContents(out);
    }
}
