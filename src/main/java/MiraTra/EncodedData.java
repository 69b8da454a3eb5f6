package MiraTra;

/** BER-encoded bytes and the offset at which streamed content goes in. */
public class EncodedData {
    public byte[] data;
    public int contentOffset;
}
