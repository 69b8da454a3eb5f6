package MiraTra;

public abstract interface RsbSerializable
  extends SerializableType
{
}
