/*
 * Checks that MaxFunction.evaluate returns the largest of its string arguments as a number, with
 * text that is not a number counting as zero.
 */
package MiraTra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MaxFunctionTest {
    private final MaxFunction max = new MaxFunction();

    @Test
    void givesTheLargestNumber() throws Exception {
        // 12.5 beats 12, and "-2.0E0" is parsed as -2. Stripping ".0" lets either "-2" or "-2.0"
        // pass.
        assertEquals("12.5", this.max.evaluate(new String[] {"3", "-7", "12.5", "12"}, new String[0]));
        assertEquals("-2", this.max.evaluate(new String[] {"-5", "-2.0E0"}, new String[0]).replace(".0", ""));
    }

    @Test
    void aValueThatIsNotANumberCountsAsZero() throws Exception {
        // "abc" counts as 0, which beats -4. No arguments at all also give "0".
        assertEquals("0", this.max.evaluate(new String[] {"-4", "abc"}, new String[0]));
        assertEquals("0", this.max.evaluate(new String[0], new String[0]));
    }
}
