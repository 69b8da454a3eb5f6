/*
 * Checks how BitbucketQueryFilter splits a WHERE tree into the part the Bitbucket query can carry
 * and the conditions that must be re-checked locally. Each test builds a SELECT with the `plan`
 * helper, runs the filter and reads back the FilterResult: local conditions, support level,
 * selectivity and whether the ORDER BY is sorted remotely. Local conditions are compared by
 * equality and, where it matters, by identity, so these tests pin down which objects the filter
 * returns as they were given and which it rebuilds.
 */
package MiraTra;

import static MiraTra.BitbucketQueryBuilderTest.cmp;
import static MiraTra.BitbucketQueryBuilderTest.select;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class BitbucketQueryFilterTest {
    /**
     * The schema follows the table: Users and Workspaces sit under "Information", every other name
     * under "Repository_widgets", so plan("Issues", ...) selects from Repository_widgets.Issues.
     * Each call builds a fresh filter and session, so no state carries between plans.
     */
    private static FilterResult plan(String table, Expression where, ItemList<OrderItem> orderBy) {
        String schema = table.equals("Users") || table.equals("Workspaces") ? "Information" : "Repository_widgets";
        return new BitbucketQueryFilter().filter(new Session(new ConnectionProperties("Workspace=acme")),
                select(schema, table, where, orderBy));
    }

    @Test
    void filterableComparisonsGoToTheServerOthersStayLocal() {
        // Votes > 2 is carried wholly by the server query: nothing is left to check locally and
        // support is Full.
        FilterResult server = plan("Issues", cmp("Votes", ComparisonOperator.BIGGER, "2"), null);
        assertTrue(server.getLocalConditions().isEmpty());
        assertEquals(SupportLevel.Full, server.getSupportLevel());

        // A ReporterName comparison is not pushed, and the filter hands back the very condition it
        // was given as the only local entry.
        ComparisonCondition local = cmp("ReporterName", ComparisonOperator.EQUAL, "ann");
        assertEquals(List.of(local), plan("Issues", local, null).getLocalConditions());

        // A LIKE with a pattern such as a%b is not pushed either and stays local unchanged.
        ComparisonCondition skipped = cmp("Title", ComparisonOperator.LIKE, "a%b");
        assertEquals(List.of(skipped), plan("Issues", skipped, null).getLocalConditions());

        // A comparison against an unbound parameter stays local even on a column that is otherwise
        // pushed, and even on PullRequestId, which is a key column of PullRequestComments.
        ComparisonCondition unbound = new ComparisonCondition(new ColumnReference("Votes"), ComparisonOperator.EQUAL, new ParameterValue("?"));
        assertEquals(List.of(unbound), plan("Issues", unbound, null).getLocalConditions());
        ComparisonCondition pathParameter = new ComparisonCondition(new ColumnReference("PullRequestId"), ComparisonOperator.EQUAL, new ParameterValue("?"));
        assertEquals(List.of(pathParameter), plan("PullRequestComments", pathParameter, null).getLocalConditions());
    }

    @Test
    void orGoesToTheServerUnlessOverAPathParameterWhileNotAndWrappedStayLocal() {
        // An OR of two pushable comparisons goes to the server whole, leaving no local conditions.
        assertTrue(plan("Issues", new CompoundCondition(cmp("Votes", ComparisonOperator.BIGGER, "2"), LogicalOperator.Or,
                cmp("State", ComparisonOperator.EQUAL, "new")), null).getLocalConditions().isEmpty());
        // An OR whose branches both compare PullRequestId, a path column of PullRequestComments,
        // cannot be sent, so the whole compound comes back as one local entry.
        ComparisonCondition five = cmp("PullRequestId", ComparisonOperator.EQUAL, "5");
        ComparisonCondition six = cmp("PullRequestId", ComparisonOperator.EQUAL, "6");
        CompoundCondition either = new CompoundCondition(five, LogicalOperator.Or, six);
        assertEquals(List.of(either), plan("PullRequestComments", either, null).getLocalConditions());

        // For a wrapped condition the local list holds the inner comparison first and then the
        // wrapper itself, in that order.
        ComparisonCondition inner = cmp("Votes", ComparisonOperator.BIGGER, "2");
        WrappedCondition wrapped = new WrappedCondition(inner);
        assertEquals(List.of(inner, wrapped), plan("Issues", wrapped, null).getLocalConditions());

        // A NOT over a pushable comparison is not pushed and stays local as a single entry.
        NotCondition not = new NotCondition(inner);
        assertEquals(List.of(not), plan("Issues", not, null).getLocalConditions());

        // NOT over a wrapped condition yields two entries: first a newly built NotCondition whose
        // operand is the same inner object, then the original NOT node, checked by identity.
        NotCondition notWrapped = new NotCondition(wrapped);
        List<Object> local = plan("Issues", notWrapped, null).getLocalConditions();
        assertEquals(2, local.size());
        assertSame(inner, ((NotCondition) local.get(0)).getOperand());
        assertSame(notWrapped, local.get(1));
    }

    @Test
    void containsAndUuidFiltersArePartial() {
        // Equality and inequality on Title, and equality on ReporterUUID, are only Partial, while
        // UserEmail equality on Users is Full.
        assertEquals(SupportLevel.Partial, plan("Issues", cmp("Title", ComparisonOperator.EQUAL, "x"), null).getSupportLevel());
        assertEquals(SupportLevel.Partial, plan("Issues", cmp("Title", ComparisonOperator.NOT_EQUAL, "x"), null).getSupportLevel());
        assertEquals(SupportLevel.Partial, plan("Issues", cmp("ReporterUUID", ComparisonOperator.EQUAL, "{u}"), null).getSupportLevel());
        assertEquals(SupportLevel.Full, plan("Users", cmp("UserEmail", ComparisonOperator.EQUAL, "a@b.c"), null).getSupportLevel());
    }

    @Test
    void keyColumnsAreUltimatelySelective() {
        // State on PullRequests, PullRequestId on PullRequestComments and Slug on Workspaces rate
        // Ultimate; Id on Issues rates only Plain.
        assertEquals(Selectivity.Level.Ultimate, plan("PullRequests", cmp("State", ComparisonOperator.EQUAL, "OPEN"), null).getSelectivity().getLevel());
        assertEquals(Selectivity.Level.Ultimate, plan("PullRequestComments", cmp("PullRequestId", ComparisonOperator.EQUAL, "5"), null).getSelectivity().getLevel());
        assertEquals(Selectivity.Level.Ultimate, plan("Workspaces", cmp("Slug", ComparisonOperator.EQUAL, "acme"), null).getSelectivity().getLevel());
        assertEquals(Selectivity.Level.Plain, plan("Issues", cmp("Id", ComparisonOperator.EQUAL, "1"), null).getSelectivity().getLevel());
    }

    @Test
    void anUnknownTableIsPlannedLocally() {
        // For a table the filter does not know, every condition stays local and no selectivity is
        // given (null).
        ComparisonCondition where = cmp("Votes", ComparisonOperator.BIGGER, "2");
        FilterResult result = plan("Nothing", where, null);
        assertEquals(List.of(where), result.getLocalConditions());
        assertNull(result.getSelectivity());
    }

    @Test
    void sortFollowsWhatTheBuilderCanSort() {
        // An empty ORDER BY does not count as sorted remotely, CreatedOn DESC alone does, and
        // adding Votes ASC as a second key turns remote sorting off again.
        ItemList<OrderItem> order = new ItemList<>();
        assertFalse(plan("Issues", null, order).isSortedRemotely());
        order.add(new OrderItem(new ColumnReference("CreatedOn"), SortDirection.Desc));
        assertTrue(plan("Issues", null, order).isSortedRemotely());
        order.add(new OrderItem(new ColumnReference("Votes"), SortDirection.Asc));
        assertFalse(plan("Issues", null, order).isSortedRemotely());
    }
}
