/*
 * Produces an encoded wrapper around zlib-compressed data read from another stream, one piece at a
 * time. The constructor encodes a fixed content-info structure once and splits it at the content
 * offset into a header and a trailer. read calls fill whenever its buffer is used up, and fill
 * steps through a state machine: header, optional compressed prefix, compressed source chunks each
 * wrapped in an octet string, trailer, then end of stream.
 */
package MiraTra;

import java.io.IOException;
import java.io.InputStream;

public class CompressedDataStream
  extends InputStream
{
  private InputStream source = null;
  private byte[] buffer = new byte[0];
  /**
   * Number of valid bytes in buffer; -1 once the stream has ended.
   */
  private int count;
  private int position = 0;
  private byte[] header = null;
  private byte[] trailer = null;
  /**
   * 0 header, 1 prefix, 2 source chunks, 3 trailer, 4 end, 5 past the end.
   */
  private int state = 0;
  private String prefix = "";
  private ZlibCompressor compressor = null;
  private TraceLogger logger = null;

  CompressedDataStream(InputStream input, String prefixText, TraceLogger traceLogger)
  {
    this.source = input;
    this.prefix = prefixText;
    this.logger = traceLogger;


    CmsCompressedData compressedData = new CmsCompressedData();
    compressedData.compressionAlgorithm.algorithm.value = "1.2.840.113549.1.9.16.3.8";
    compressedData.compressionAlgorithm.parameters.setPresent(false);
    compressedData.encapsulatedContent.content.value = new StreamedContent();
    compressedData.encapsulatedContent.contentType.value = "1.2.840.113549.1.7.1";

    CmsContentInfo contentInfo = new CmsContentInfo();
    contentInfo.content.value = compressedData;
    contentInfo.contentType.value = "1.2.840.113549.1.9.16.1.9";

    EncodedData encoded = contentInfo.encode();


    // Bytes before the content offset go out first and the rest last, with the compressed pieces
    // placed between them.
    this.header = ByteUtil.copyRange(encoded.data, 0, encoded.contentOffset);
    this.trailer = ByteUtil.copyRange(encoded.data, encoded.contentOffset, encoded.data.length - encoded.contentOffset);

    this.compressor = new ZlibCompressor();
  }

  @Override
  public int read()
    throws IOException
  {
    // fill can leave an empty buffer, for example when the compressor returns nothing, so the loop
    // keeps filling until bytes arrive or count turns negative.
    while (this.position >= this.count)
    {
      fill();
      if (this.count < 0) {
        return -1;
      }
    }
    return this.buffer[this.position++] & 0xFF;
  }

  @Override
  public int read(byte[] target)
    throws IOException
  {
    return read(target, 0, target.length);
  }

  @Override
  public int read(byte[] target, int offset, int length)
    throws IOException
  {
    int i = 0;

    while (i < length)
    {
      if (this.position >= this.count) {
        fill();
      }
      if (this.count < 0)
      {
        break;
      }

      int k = Math.min(length - i, this.count - this.position);

      System.arraycopy(this.buffer, this.position, target, offset + i, k);
      i += k;
      this.position += k;
    }

    // Returns -1 only if nothing was copied and bytes were requested; a zero-length request
    // returns 0.
    return i == 0 && length > 0 ? -1 : i;
  }

  @Override
  public int available()
    throws IOException
  {
    // Adds the bytes left in the buffer to the source's own estimate of uncompressed bytes,
    // clamped at 0 because count is -1 after the end.
    int i = this.count - this.position + this.source.available();
    return i > 0 ? i : 0;
  }

  @Override
  public void close()
    throws IOException
  {
    this.source.close();
  }

  private void fill()
    throws IOException
  {
    this.position = (this.count = 0);

    switch (this.state) {
    case 0: 
      this.buffer = ByteUtil.copy(this.header);
      this.count = this.buffer.length;
      if (this.prefix.length() > 0) this.state = 1; else
        this.state = 2;
      break;


    case 1: 
      this.state = 2;

      // State moves to 2 first, so an empty compressed prefix just yields an empty buffer and the
      // next fill reads the source.
      byte[] prefixData = this.compressor.compress(ByteUtil.toBytes(this.prefix));


      if (prefixData.length > 0) {
        // Six spare bytes cover the largest header writeOctetStringHeader writes: one tag byte,
        // one length-count byte and up to four length bytes.
        this.buffer = new byte[prefixData.length + 6];
        int prefixOffset = writeOctetStringHeader(this.buffer, prefixData.length);
        System.arraycopy(prefixData, 0, this.buffer, prefixOffset, prefixData.length);
        this.count = (prefixData.length + prefixOffset);
      }
      break;


    case 2: 
      byte[] chunk = new byte[65536];
      int bytesRead = this.source.read(chunk);
      byte[] compressed;

      // A read of zero or fewer bytes ends the input: the compressor is finished and its remaining
      // output becomes the last chunk.
      if (bytesRead > 0) { compressed = this.compressor.compress(chunk, 0, bytesRead); }
      else {
        compressed = this.compressor.finish();
        this.state = 3;
      }
      if (compressed.length > 0) {
        this.buffer = new byte[compressed.length + 6];
        int chunkOffset = writeOctetStringHeader(this.buffer, compressed.length);
        System.arraycopy(compressed, 0, this.buffer, chunkOffset, compressed.length);
        this.count = (compressed.length + chunkOffset);
      }
      break;

    case 3: 
      this.buffer = ByteUtil.copy(this.trailer);
      this.count = this.buffer.length;
      this.state = 4;
      break;

    case 4: 
      this.buffer = new byte[0];
      this.count = -1;
      trace(this.logger, 1, "Compression complete", "INFO");
      this.state = 5;
      break;

    default: // after the end: no more data, and no second trace
      this.count = -1;
    }
  }

  // Writes an octet string tag (4) and its length; returns the number of header bytes.
  private static int writeOctetStringHeader(byte[] target, int length)
  {
    int pos = 0;
    target[(pos++)] = 4;
    if (length < 128) {
      target[(pos++)] = ((byte)length);
    } else {
      // Finds the fewest bytes that hold length. For 300 (0x012C) that is 2, giving 04 82 01 2C
      // and a return of 4; a length of 100 gives 04 64 and a return of 2.
      int lengthBytes = 0;
      for (int k = 0; k < 4; k++)
      {
        if (length >>> 8 * k != 0)
          lengthBytes = k + 1;
      }
      target[(pos++)] = ((byte)(0x80 | lengthBytes));
      for (int k = lengthBytes; k > 0; k--) {
        target[(pos++)] = ((byte)(length >>> 8 * k - 8 & 0xFF));
      }
    }
    return pos;
  }

  private static void trace(TraceLogger traceLogger, int level, String message, String category)
  {
    if ((traceLogger != null) && (traceLogger.getLevel() >= level) && (traceLogger.isEnabled()))
      traceLogger.log(level, message, category);
  }
}
