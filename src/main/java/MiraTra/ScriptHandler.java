package MiraTra;

/** Receives what ScriptParserEngine reads from a script, in document order. */
public interface ScriptHandler {
    void startElement(String name, String qualifiedName, String namespaceUri, boolean empty);

    void endElement(String name, String qualifiedName, String namespaceUri, boolean empty);

    void characters(String text);

    void whitespace(String text);

    void comment(String text);

    /** A declaration such as DOCTYPE, without its "&lt;!" and "&gt;". */
    void declaration(String text);

    /** A processing instruction, without its "&lt;?" and "?&gt;". */
    void processingInstruction(String text);

    void startPrefixMapping(String prefix, String uri);

    void endPrefixMapping(String prefix, String uri);

    void entityReference(String name);

    void attributeList(String name, String[] values);

    void error(int line, String message);
}
