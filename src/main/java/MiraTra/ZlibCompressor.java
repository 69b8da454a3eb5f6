package MiraTra;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/** Compresses a stream of data in the zlib format, a piece at a time. */
public class ZlibCompressor {
    private final Deflater deflater = new Deflater();
    private final byte[] chunk = new byte[8192];

    public byte[] compress(byte[] data) {
        return compress(data, 0, data.length);
    }

    /** Compresses more data; gives what the compressor has ready, which may be nothing yet. */
    public byte[] compress(byte[] data, int offset, int length) {
        this.deflater.setInput(data, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (!this.deflater.needsInput()) {
            out.write(this.chunk, 0, this.deflater.deflate(this.chunk));
        }
        return out.toByteArray();
    }

    /** Ends the data and gives the rest of the compressed bytes. */
    public byte[] finish() {
        this.deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (!this.deflater.finished()) {
            out.write(this.chunk, 0, this.deflater.deflate(this.chunk));
        }
        this.deflater.end();
        return out.toByteArray();
    }
}
