package MiraTra;

/** Marks the types that the RSB engine can serialize. */
public interface SerializableType {
}
