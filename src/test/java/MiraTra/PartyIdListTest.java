/*
 * Checks PartyIdList: the namespace chosen by the role flag, id and type pairs addressed by index,
 * resizing, and clearing. Reads outside the list give empty strings, and writes outside it are
 * dropped.
 */
package MiraTra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PartyIdListTest {
    @Test
    void namespaceFollowsTheRole() {
        String core = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
        // true gives the initiator namespace, false the responder one, and the no-argument
        // constructor an empty namespace.
        assertEquals(core + "initiator", new PartyIdList(true).getNamespace());
        assertEquals(core + "responder", new PartyIdList(false).getNamespace());
        assertEquals("", new PartyIdList().getNamespace());
    }

    @Test
    void holdsIdsAndTypesByIndex() {
        PartyIdList list = new PartyIdList(true);
        // An empty list answers "" for the first id instead of failing.
        assertEquals("", list.getFirstId());
        list.add("id1", "type1");
        list.add("id2", "type2");
        assertEquals("id1", list.getFirstId());
        assertEquals("type1", list.getFirstType());
        list.setId(1, "new");
        list.setType(1, "newType");
        // Index 5 lies past the two entries, so this write is ignored and reads at 2 or -1 give
        // "".
        list.setId(5, "ignored");
        assertEquals("new", list.getId(1));
        assertEquals("newType", list.getType(1));
        assertEquals("", list.getId(2));
        assertEquals("", list.getType(-1));

        // Growing to 3 adds a slot that can be written. Shrinking back to 1 drops index 1, so it
        // reads "" again.
        list.resize(3);
        assertEquals(3, list.size());
        list.setId(2, "third");
        assertEquals("third", list.getId(2));
        list.resize(1);
        assertEquals("", list.getId(1));

        // clear empties the list and also resets the namespace to "".
        list.clear();
        assertEquals(0, list.size());
        assertEquals("", list.getNamespace());
    }
}
