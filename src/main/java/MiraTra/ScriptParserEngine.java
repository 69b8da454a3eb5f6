/*
 * Reads script text that may arrive in pieces, building a tree of ScriptNode objects and reporting
 * each element, text run, comment, instruction, declaration and namespace mapping to the
 * ScriptHandler. Each parse call appends to a pending buffer, consumes every complete construct,
 * and leaves an unfinished tag, entity or verbatim body for the next call. Open elements are
 * tracked through currentNode and its parent chain, with a parallel stack of the prefixes each
 * element declared, so closing an element undoes exactly its own mappings. Registered keywords are
 * looked up by qualified name, and the verbatim keyword switches the reader to raw text until its
 * end tag.
 */
package MiraTra;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A lenient, incremental XML reader for scripts: each parse call goes on with the same document.
 * Quoted attribute values may hold '&lt;' and '&gt;'. It builds a ScriptNode per element and tells
 * the handler what it reads; keyword definitions that ActionBuilder uses are registered with it.
 */
public class ScriptParserEngine {
    /**
     * The element name runs from just after "<" up to the first whitespace, "/" or ">".
     */
    private static final Pattern NAME = Pattern.compile("^[^\\s/>]+");
    /**
     * Only quoted values are recognised; group 2 holds a double-quoted value and group 3 a
     * single-quoted one, so exactly one is non-null per match.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')", Pattern.DOTALL);

    public String scriptPath;
    public String scriptName;
    public int startLine;
    public int startColumn;
    /**
     * One-based position of the next unconsumed character; advance moves it after each construct,
     * so while a tag is handled it still points at that tag's start.
     */
    public int line = 1;
    public int column = 1;
    public ScriptNode currentNode;

    private final ScriptHandler handler;
    /**
     * Text held back between calls because it ended inside a tag, an entity or a verbatim body.
     */
    private final StringBuilder pending = new StringBuilder();
    private final List<ElementDefinition> definitions = new ArrayList<>();
    /**
     * For each prefix ("" for the default namespace), a stack of URIs whose top is the mapping in
     * force.
     */
    private final Map<String, Deque<String>> prefixes = new HashMap<>();
    /**
     * One list per open element of the prefixes it declared; startTag pushes and close pops, so
     * the two must stay paired.
     */
    private final Deque<List<String>> declared = new ArrayDeque<>();
    /**
     * The first element opened while none was open; later top-level elements are not kept here.
     */
    private ScriptNode root;
    /**
     * While set, everything up to this text ("</" plus the element name) is raw content of
     * currentNode.
     */
    private String rawEnd;
    private boolean verbose;
    private boolean strict;

    public ScriptParserEngine(ScriptHandler handler, ScriptHolder holder) {
        this.handler = handler;
    }

    /** With verbose on, errors quote the text that they were found in. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** With strict on, an end tag that does not close the open element is an error. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void register(ElementDefinition definition) {
        this.definitions.add(definition);
    }

    /** The registered keyword that the qualified name stands for, null when none. */
    public ElementDefinition definitionFor(String qualifiedName) {
        // Definitions are tried in registration order, so the first that matches wins.
        for (ElementDefinition definition : this.definitions) {
            if (definition.matches(qualifiedName)) {
                return definition;
            }
        }
        return null;
    }

    public void parse(String text) throws ScriptParseException {
        this.pending.append(text);
        String buf = this.pending.toString();
        int pos = 0;
        while (pos < buf.length()) {
            int end;
            // Verbatim mode: the body is taken whole once its end marker has arrived; the end tag
            // itself is then read as markup on the next pass.
            if (this.rawEnd != null) {
                end = buf.indexOf(this.rawEnd, pos);
                if (end < 0) {
                    break;
                }
                this.currentNode.text.append(buf, pos, end);
                this.rawEnd = null;
            } else if (buf.charAt(pos) != '<') {
                end = buf.indexOf('<', pos);
                int amp = buf.lastIndexOf('&');
                // an entity that this call's text ends in waits for the rest of it
                end = end >= 0 ? end : amp >= pos && buf.indexOf(';', amp) < 0 ? amp : buf.length();
                // Example: with pending "x &am", the first pass emits "x " and stops at "&"; the
                // next pass finds end == pos and breaks, keeping "&am" until a later call brings
                // its ";".
                if (end == pos) {
                    break;
                }
                text(buf.substring(pos, end), true);
            } else {
                end = markupEnd(buf, pos);
                // -1 means the construct's closing characters have not arrived yet.
                if (end < 0) {
                    break;
                }
                markup(buf.substring(pos, end));
            }
            advance(buf, pos, end);
            pos = end;
        }
        // Drops only the consumed prefix; the rest is read again with the next call's text
        // appended.
        this.pending.delete(0, pos);
    }

    /** Makes the element at the path current: "/" is the root element, each further part a child's name. */
    public void navigate(String path) throws ScriptParseException {
        ScriptNode node = this.root;
        // Splitting "/" yields no parts, leaving the root; in "/a/b" the leading empty part is
        // skipped and "a" then "b" are matched against qualified names of successive children.
        for (String part : path.split("/")) {
            if (node != null && !part.isEmpty()) {
                ScriptNode found = null;
                for (ScriptNode child : node.getChildren()) {
                    // Keeps the first child with that name when several share it.
                    found = found == null && child.getQualifiedName().equals(part) ? child : found;
                }
                node = found;
            }
        }
        // Also reached when no root element has been read yet.
        if (node == null) {
            throw new ScriptParseException("rsb:parse", "The path '" + path + "' names no element of the script.");
        }
        this.currentNode = node;
    }

    private static int markupEnd(String buf, int pos) {
        if (buf.startsWith("<!--", pos)) {
            return after(buf, "-->", pos + 4);
        } else if (buf.startsWith("<![CDATA[", pos)) {
            return after(buf, "]]>", pos + 9);
        } else if (buf.startsWith("<?", pos)) {
            return after(buf, "?>", pos + 2);
        }
        // A start, end or declaration tag ends at the first ">" outside single or double quotes,
        // which lets quoted attribute values contain ">".
        char quote = 0;
        for (int i = pos + 1; i < buf.length(); i++) {
            char c = buf.charAt(i);
            if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
            } else if (c == quote) {
                quote = 0;
            } else if (quote == 0 && c == '>') {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Position just past the terminator, or -1 when it is not yet in the buffer.
     */
    private static int after(String buf, String end, int from) {
        int found = buf.indexOf(end, from);
        return found < 0 ? -1 : found + end.length();
    }

    /**
     * Each newline in the consumed span resets column to 1 and adds a line; every other character
     * moves column one on.
     */
    private void advance(String buf, int from, int to) {
        for (int i = from; i < to; i++) {
            if (buf.charAt(i) == '\n') {
                this.line++;
                this.column = 1;
            } else {
                this.column++;
            }
        }
    }

    private void text(String text, boolean entities) {
        // The node keeps the text as written, entities undecoded, while the handler receives the
        // decoded form.
        if (this.currentNode != null) {
            this.currentNode.text.append(text);
        }
        if (text.isBlank()) {
            this.handler.whitespace(text);
        } else {
            // CDATA content arrives with entities false and is passed unchanged.
            this.handler.characters(entities ? decode(text) : text);
        }
    }

    private void markup(String tag) throws ScriptParseException {
        // The longer prefixes are tested before "<!" and "<" so comments and CDATA are not taken
        // for declarations or start tags.
        if (tag.startsWith("<!--")) {
            this.handler.comment(tag.substring(4, tag.length() - 3));
        } else if (tag.startsWith("<![CDATA[")) {
            text(tag.substring(9, tag.length() - 3), false);
        } else if (tag.startsWith("<?")) {
            this.handler.processingInstruction(tag.substring(2, tag.length() - 2));
        } else if (tag.startsWith("<!")) {
            this.handler.declaration(tag.substring(2, tag.length() - 1));
        } else if (tag.startsWith("</")) {
            // The name between "</" and ">" is trimmed, so "</a >" closes a.
            endTag(tag.substring(2, tag.length() - 1).trim(), tag);
        } else {
            startTag(tag);
        }
    }

    private void startTag(String tag) {
        // For "<a x='1'/>", empty is true and body becomes "a x='1'".
        boolean empty = tag.endsWith("/>");
        String body = tag.substring(1, tag.length() - (empty ? 2 : 1));
        Matcher nameMatch = NAME.matcher(body);
        String name = nameMatch.find() ? nameMatch.group() : "";
        Vector<ScriptAttribute> attributes = new Vector<>();
        Vector<String> namespaces = new Vector<>();
        Matcher m = ATTRIBUTE.matcher(body.substring(name.length()));
        while (m.find()) {
            String value = decode(m.group(2) != null ? m.group(2) : m.group(3));
            // Namespace declarations are not kept as attributes; they become mappings, pushed
            // before the element's own name is resolved so they apply to it.
            if (m.group(1).equals("xmlns") || m.group(1).startsWith("xmlns:")) {
                String prefix = m.group(1).equals("xmlns") ? "" : m.group(1).substring(6);
                namespaces.add(prefix);
                this.prefixes.computeIfAbsent(prefix, k -> new ArrayDeque<>()).push(value);
                this.handler.startPrefixMapping(prefix, value);
            } else {
                attributes.add(new ScriptAttribute(m.group(1), value));
            }
        }
        // "rsb:set" gives prefix "rsb" and local name "set"; with no colon, indexOf gives -1 and
        // the local name is the whole name.
        int colon = name.indexOf(':');
        String prefix = colon > 0 ? name.substring(0, colon) : "";
        String local = name.substring(colon + 1);
        String uri = uriOf(prefix);
        ScriptNode node = new ScriptNode(this.currentNode, uri, name, prefix, local, attributes, namespaces,
                -1, -1, this, this.line);
        node.empty = empty;
        // A node opened with no element open becomes the root only when none exists; otherwise it
        // is linked under nothing.
        if (this.currentNode != null) {
            this.currentNode.addChild(node);
        } else if (this.root == null) {
            this.root = node;
        }
        this.handler.startElement(local, name, uri, empty);
        this.currentNode = node;
        this.declared.push(namespaces);
        // An empty element is closed at once, popping the namespace list just pushed.
        if (empty) {
            close(node, true);
        } else if (VerbatimElement.DEFINITION == definitionFor(name)) {
            this.rawEnd = "</" + name;
        }
    }

    private void endTag(String name, String tag) throws ScriptParseException {
        ScriptNode open = this.currentNode;
        // Outside strict mode the end tag may close an ancestor; the loop climbs until a name
        // matches or the chain runs out.
        while (!this.strict && open != null && !open.getQualifiedName().equals(name)) {
            open = open.getParent();
        }
        if (open == null || !open.getQualifiedName().equals(name)) {
            // In lenient mode an end tag that matches no open element is ignored.
            if (!this.strict) {
                return;
            }
            int relativeLine = this.line - this.startLine;
            String message = "The end tag " + tag + (this.currentNode == null ? " closes no element"
                    : " does not match the start tag <" + this.currentNode.getQualifiedName() + ">")
                    + " at line " + relativeLine + ", column "
                    + (relativeLine == 1 ? this.column - this.startColumn + 1 : this.column)
                    + " of '" + (ScriptUtil.isEmpty(this.scriptName) ? this.scriptPath : this.scriptName) + "'."
                    + (this.verbose ? " Open elements: " + openElements() : "");
            this.handler.error(this.line, message);
            throw new ScriptParseException("rsb:parse", message);
        }
        // Elements left open inside the matched one are closed first, each reported as a non-empty
        // end.
        while (this.currentNode != open) {
            close(this.currentNode, false);
        }
        close(open, false);
    }

    private String openElements() {
        String names = "";
        // Walks from the innermost element up, prepending, so the result reads
        // "/root/child/current".
        for (ScriptNode node = this.currentNode; node != null; node = node.getParent()) {
            names = "/" + node.getQualifiedName() + names;
        }
        return names;
    }

    private void close(ScriptNode node, boolean empty) {
        int colon = node.getQualifiedName().indexOf(':');
        // The URI is looked up before this element's own mappings are popped, so a prefix it
        // declared still resolves for its end event.
        this.handler.endElement(node.getTagName(), node.getQualifiedName(),
                uriOf(colon > 0 ? node.getQualifiedName().substring(0, colon) : ""), empty);
        // Each popped URI is the one that the matching startTag pushed for that prefix.
        for (String prefix : this.declared.pop()) {
            this.handler.endPrefixMapping(prefix, this.prefixes.get(prefix).pop());
        }
        this.currentNode = node.getParent();
    }

    private String uriOf(String prefix) {
        Deque<String> uris = this.prefixes.get(prefix);
        // An unknown prefix, or one whose mappings have all been popped, gives "".
        return uris == null || uris.isEmpty() ? "" : uris.peek();
    }

    private static String decode(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        // "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<"; other entities
        // and numeric references stay as written.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
