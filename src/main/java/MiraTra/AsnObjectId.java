package MiraTra;

import java.io.ByteArrayOutputStream;

/** An ASN.1 OBJECT IDENTIFIER written as dotted numbers. */
public class AsnObjectId {
    public String value;

    void encodeTo(ByteArrayOutputStream out) {
        String[] arcs = this.value.split("\\.");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeArc(body, Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            writeArc(body, Long.parseLong(arcs[i]));
        }
        AsnAny.writeTagged(out, 0x06, body.toByteArray());
    }

    /** Writes a number in base 128, high groups first, each but the last with its top bit set. */
    private static void writeArc(ByteArrayOutputStream out, long arc) {
        int groups = Math.max(1, (64 - Long.numberOfLeadingZeros(arc) + 6) / 7);
        for (int k = groups - 1; k >= 0; k--) {
            out.write((int) ((arc >>> (7 * k)) & 0x7F) | (k > 0 ? 0x80 : 0));
        }
    }
}
