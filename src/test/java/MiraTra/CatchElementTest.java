/*
 * Checks error handling in scripts run through RsbScriptParserTest.run. An error raised inside
 * rsb:try or rsb:block is handled by the first rsb:catch whose code filter matches. That catch
 * sees the error through [_code], [_message], [_description] and [_details]. If no catch matches,
 * the ProviderException reaches the caller. A catch outside try or block, or one with an extra
 * attribute, fails the parse.
 */
package MiraTra;

import static MiraTra.RsbScriptParserTest.run;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CatchElementTest {
    @Test
    void theFirstMatchingCatchHandlesAnErrorRaisedInTheTry() throws Exception {
        // The unclosed "[name" raises rsb:expression. "http:*" does not match, "rsb:expr*" does,
        // so the later "*" catch never runs. The text "before " printed in the try is missing from
        // the output, while " after x" after the try still runs. Here the description equals the
        // message.
        String out = run("<rsb:try>before [name"
                + "<rsb:catch code=\"http:*\">wrong catch</rsb:catch>"
                + "<rsb:catch code=\"rsb:expr*\">[_code]|[_message]|[_description]|[_details]</rsb:catch>"
                + "<rsb:catch code=\"*\">second match</rsb:catch>"
                + "</rsb:try> after [name]", "x");
        assertEquals("rsb:expression|The expression '[name' in rsb:print has no closing ].|"
                + "The expression '[name' in rsb:print has no closing ].|Error at line 1 of test.rsb. after x", out);
        assertEquals("Error at line 4 of test.rsb.",
                run("<rsb:try>\n\n\n[oops<rsb:catch>[_details]</rsb:catch></rsb:try>", "x"));
    }

    @Test
    void aBlockRunsItsChildrenOnceAndCatchesTheirErrors() throws Exception {
        // A block prints its children once, in place. A catch inside the block handles the error
        // of a sibling child.
        assertEquals("before inside Ada after", run("before <rsb:block>inside [name]</rsb:block> after", "Ada"));
        assertEquals("caught rsb:expression",
                run("<rsb:block>[x<rsb:catch code=\"*\">caught [_code]</rsb:catch></rsb:block>", "Ada"));
    }

    @Test
    void codeFiltersMatchExactlyByWildcardOrList() {
        // "*" matches anything, and matching ignores case. A comma-separated list matches if any
        // entry does, and wildcards work inside an entry. A bare prefix such as "rsb:express" does
        // not match.
        assertTrue(ScriptUtil.matchesCode("rsb:expression", "*"));
        assertTrue(ScriptUtil.matchesCode("rsb:expression", "RSB:Expression"));
        assertTrue(ScriptUtil.matchesCode("rsb:expression", "http:*, rsb:*sion"));
        assertFalse(ScriptUtil.matchesCode("rsb:expression", "rsb:express"));
        assertFalse(ScriptUtil.matchesCode("rsb:expression", "*:io"));
    }

    @Test
    void anErrorThatNoCatchMatchesReachesTheCaller() {
        // With only an rsb:io catch, the rsb:expression error escapes the try, still carrying its
        // code and line details.
        ProviderException ex = assertThrows(ProviderException.class,
                () -> run("<rsb:try>[oops<rsb:catch code=\"rsb:io\">no</rsb:catch></rsb:try>", "x"));
        assertEquals("rsb:expression", ex.getCode());
        assertEquals("Error at line 1 of test.rsb.", ex.getDetails());
    }

    @Test
    void aCatchOutsideTryOrWithOtherAttributesFailsTheParse() throws Exception {
        // A catch under a plain div and a catch with a name attribute both fail the parse. A catch
        // directly inside a block is allowed and prints nothing when no error occurs, so only "ok"
        // is output.
        ProviderException parent = assertThrows(ProviderException.class,
                () -> run("<div><rsb:catch>x</rsb:catch></div>", ""));
        assertTrue(parent.getMessage().contains("rsb:catch is not allowed as a child of div."), parent.getMessage());
        ProviderException attribute = assertThrows(ProviderException.class,
                () -> run("<rsb:try><rsb:catch code=\"*\" name=\"e\">x</rsb:catch></rsb:try>", ""));
        assertTrue(attribute.getMessage().contains("Unknown attribute name."), attribute.getMessage());
        assertEquals("ok", run("<rsb:block><rsb:catch>x</rsb:catch></rsb:block>ok", ""));
    }
}
