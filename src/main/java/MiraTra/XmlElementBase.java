package MiraTra;

/** The base of the classes that stand for XML elements. */
public abstract class XmlElementBase {
}
