/*
 * Checks RsbScriptParser. Script text is parsed into a node tree, and running it into a
 * ScriptContext writes output in document order. The run helper is shared with CatchElementTest.
 * Text and markup that are not keywords are printed back, with [name] substituted from the
 * context's current item. rsb:verbatim and CDATA are printed as they stand. Scripts can also be
 * loaded from a file, and malformed input fails with a ProviderException. Every bundled Bitbucket
 * script must parse, and running one prints nothing.
 */
package MiraTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RsbScriptParserTest {
    /**
     * The script is parsed under the name test.rsb, which appears in error details. The "name"
     * attribute is set on the current item before running so that [name] resolves, and the
     * collected output is returned.
     */
    static String run(String script, String name) throws ProviderException {
        RsbScriptParser parser = new RsbScriptParser(null, null);
        parser.parse("test.rsb", null, script, null, null);
        ScriptContext context = new ScriptContext();
        context.getCurrentItem().setAttribute("name", name);
        parser.run(context);
        return context.getOutput();
    }

    @Test
    void runWritesTheTextInDocumentOrder() throws Exception {
        // [name] is replaced, DOCTYPE and processing instructions are printed unchanged, and
        // verbatim content is printed with its brackets and tags untouched.
        assertEquals("Hello World!\n<!DOCTYPE html><?xml-stylesheet href=\"a.xsl\"?>[raw] <b>as it is</b>\n end",
                run("Hello [name]!\n<!DOCTYPE html><?xml-stylesheet href=\"a.xsl\"?>"
                        + "<rsb:verbatim>[raw] <b>as it is</b>\n</rsb:verbatim> end", "World"));
        // A processing instruction between two substitutions does not stop the later [name] from
        // being replaced.
        assertEquals("AWorld<?php echo 1; ?>BWorld", run("A[name]<?php echo 1; ?>B[name]", "World"));
        assertEquals("A<!DOCTYPE html>B", run("A<!DOCTYPE html>B", "World"));
        // CDATA content keeps "&amp;" literally, while "&amp;" outside it decodes to "&".
        assertEquals("a &amp; b & c", run("<![CDATA[a &amp; b]]> &amp; c", "World"));

        // The fourth argument's text comes before the third's. "Tom &am" plus "p; Jerry" gives
        // "Tom &amp; Jerry", so an entity split across the two still decodes to "Tom & Jerry".
        RsbScriptParser split = new RsbScriptParser(null, null);
        split.parse("test.rsb", null, "p; Jerry", "Tom &am", null);
        ScriptContext context = new ScriptContext();
        split.run(context);
        assertEquals("Tom & Jerry", context.getOutput());
    }

    @Test
    void markupThatIsNoKeywordIsPrintedAndUnknownKeywordsStaySilent() throws Exception {
        // Ordinary HTML is echoed back. Attribute values are re-quoted with double quotes, so the
        // single-quoted '"' becomes "&quot;", while "&amp;" stays as written.
        assertEquals("<p>Hello Ada</p><ul><li>Ada</li></ul>", run("<p>Hello [name]</p><ul><li>[name]</li></ul>", "Ada"));
        assertEquals("Hi <b>Ada</b>!<br/><a href=\"x&amp;y\" title=\"&quot;\"></a>",
                run("Hi <b>[name]</b>!<br/><a href=\"x&amp;y\" title='\"'></a>", "Ada"));
        // rsb:info, including the [name] inside it, and rsb:call print nothing here. That is why
        // every bundled schema runs to empty output.
        assertEquals("ab", run("a<rsb:info title=\"t\"><attr name=\"x\"/>[name]</rsb:info><rsb:call op=\"o\"/>b", "Ada"));
        BitbucketSchemas schemas = BitbucketSchemas.getDefault();
        for (String name : schemas.getTableNames()) {
            assertEquals("", run(schemas.getSchema(name), "Ada"), name);
        }
    }

    @Test
    void loadReadsAScriptFile(@TempDir Path dir) throws Exception {
        // load reads the script from the file, and after the run the context's file stack is empty
        // again.
        Path file = dir.resolve("hello.rsb");
        Files.writeString(file, "<rsb:try>Hi [name]</rsb:try>");
        RsbScriptParser parser = new RsbScriptParser(file.toString());
        parser.load();
        ScriptContext context = new ScriptContext();
        context.getCurrentItem().setAttribute("name", "file");
        parser.run(context);
        assertEquals("Hi file", context.getOutput());
        assertTrue(context.fileStack.isEmpty());

        // A missing file reports its full path, and a null file name gets its own message. Both
        // fail at load.
        ProviderException missing = assertThrows(ProviderException.class,
                () -> new RsbScriptParser(dir.resolve("none.rsb").toString()).load());
        assertEquals("The file '" + dir.resolve("none.rsb") + "' does not exist.", missing.getMessage());
        assertEquals("The script filename should be specified.",
                assertThrows(ProviderException.class, () -> new RsbScriptParser(null).load()).getMessage());
    }

    @Test
    void mismatchedEndTagFailsTheParse() {
        // A closing tag that does not match the open one fails with code rsb:parse and names both
        // tags.
        ProviderException ex = assertThrows(ProviderException.class,
                () -> new RsbScriptParser(null, null).parse("bad.rsb", null, "<rsb:try>text</rsb:catch>", null, null));
        assertEquals("rsb:parse", ex.getCode());
        assertTrue(ex.getMessage().contains("</rsb:catch> does not match the start tag <rsb:try>"), ex.getMessage());
    }

    @Test
    void everyBitbucketScriptParses() throws Exception {
        // Every bundled script, .rsb included, parses to a non-null script.
        BitbucketSchemas schemas = BitbucketSchemas.getDefault();
        for (String name : schemas.getTableNames()) {
            RsbScriptParser parser = new RsbScriptParser(null, null);
            parser.parse(name, null, schemas.getSchema(name), null, null);
            assertNotNull(parser.getScript(), name);
        }
        RsbScriptParser parser = new RsbScriptParser(null, null);
        parser.parse("ISSUES.RSD", null, schemas.getSchema("ISSUES.RSD"), null, null);
        // In ISSUES.RSD the root's first child holds rsb:info as its first child. The first attr
        // of rsb:info describes Id, and one attr lists the operators the column accepts.
        ScriptNode info = parser.rootElement.getChildren().get(0).getChildren().get(0);
        assertEquals("rsb:info", info.getQualifiedName());
        ScriptNode first = info.getChildren().get(0);
        assertEquals("attr", first.getQualifiedName());
        assertEquals("Id", first.attributes.get(0).getValue());
        assertTrue(info.getChildren().stream().flatMap(attr -> attr.attributes.stream())
                .anyMatch(a -> a.getValue().equals("=,!=,>,>=,<=,<,IN,NOT_IN,IS,IS_NOT")));
    }
}
