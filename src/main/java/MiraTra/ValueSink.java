/*
 * Takes values either as strings at a position or as bytes under a key name.
 */
package MiraTra;

public interface ValueSink {
	void setStringAt(int pos, String value);

	void setBytes(String keyName, byte[] value);
}
