/*
 * Marker interface that adds no members to SerializableType.
 */
package MiraTra;

public interface RsbSerializable
  extends SerializableType
{
}
