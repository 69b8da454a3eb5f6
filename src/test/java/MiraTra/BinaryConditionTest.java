/*
 * Checks BinaryCondition, whose source is true when its two sides differ, reversed when negated,
 * and unknown while a parameter side is unbound; also checks that clone keeps every field.
 */
package MiraTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BinaryConditionTest {
    private static SqlValue compare(String left, String right, boolean negated) {
        return new BinaryCondition("cmp", new LiteralValue(left), new LiteralValue(right), negated).getSource();
    }

    @Test
    void sourceIsTrueWhenTheSidesDifferOrOneIsNull() {
        // Without negation the source reports difference: "1" and "1.0" count as equal, text
        // against null differs and two nulls are equal. Negation gives the reverse in each case
        // shown.
        assertEquals(SqlValue.falseValue(), compare("a", "a", false));
        assertEquals(SqlValue.trueValue(), compare("a", "b", false));
        assertEquals(SqlValue.falseValue(), compare("1", "1.0", false));
        assertEquals(SqlValue.trueValue(), compare("a", null, false));
        assertEquals(SqlValue.falseValue(), compare(null, null, false));
        assertEquals(SqlValue.trueValue(), compare("a", "a", true));
        assertEquals(SqlValue.falseValue(), compare("a", "b", true));
        assertEquals(SqlValue.falseValue(), compare(null, "b", true));
        assertEquals(SqlValue.trueValue(), compare(null, null, true));
    }

    @Test
    void anUnboundParameterLeavesItUnknown() {
        ParameterValue param = new ParameterValue("@p");
        BinaryCondition cond = new BinaryCondition("cmp", new LiteralValue("x"), param, false);
        // An unbound parameter keeps the condition not dirty and its source the SQL null value,
        // and a null left side does not change that.
        assertFalse(cond.isDirty());
        assertEquals(SqlValue.nullValue(), cond.getSource());
        assertFalse(new BinaryCondition("cmp", null, param, false).isDirty());

        // Binding the value marks the condition dirty and lets it compare: x equals x, so the
        // source is false.
        param.setValue("x");
        assertTrue(cond.isDirty());
        assertEquals(SqlValue.falseValue(), cond.getSource());

        // The number 5 and the literal "5" compare as equal: false, and true only when negated.
        param.setValue(5);
        assertEquals(SqlValue.falseValue(), new BinaryCondition("cmp", new LiteralValue("5"), param, false).getSource());
        assertEquals(SqlValue.trueValue(), new BinaryCondition("cmp", new LiteralValue("5"), param, true).getSource());
    }

    @Test
    void cloneKeepsNameAliasAndSides() {
        LiteralValue left = new LiteralValue("a");
        LiteralValue right = new LiteralValue("b");
        BinaryCondition cond = new BinaryCondition("Node", "Alias", left, right, true);
        // The clone is shallow: the copy shares the same left and right objects, and toCondition
        // returns the copy itself.
        BinaryCondition copy = (BinaryCondition) cond.clone();
        assertNotSame(cond, copy);
        assertEquals("Node", copy.getNodeName());
        assertEquals("Alias", copy.getAlias());
        assertSame(left, copy.getLeft());
        assertSame(right, copy.getRight());
        assertTrue(copy.isNegated());
        assertSame(copy, copy.toCondition());
        // isNamed matches the node name ignoring case, never the alias, and gives false for null.
        assertTrue(copy.isNamed("node"));
        assertFalse(copy.isNamed("Alias"));
        assertFalse(copy.isNamed(null));
        assertNull(new BinaryCondition("Node", null, left, right, false).getAlias());
    }
}
