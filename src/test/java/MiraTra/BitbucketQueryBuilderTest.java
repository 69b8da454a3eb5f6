/*
 * Checks how BitbucketQueryBuilder turns statements into Bitbucket REST request URLs: schemas and
 * key filters fill the path, other filters become the q query, and selected columns and ordering
 * become fields and sort. Its static helpers are shared with BatchExecutorTest; configured applies
 * the operation, table, two schema lookups and the workspace in that sequence, and url then binds
 * the select against the builder's own column map before building. Value formatting, remote sort
 * limits and the paths for UPDATE, DELETE, INSERT and GETDELETED are checked too.
 */
package MiraTra;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import org.junit.jupiter.api.Test;

class BitbucketQueryBuilderTest {
    /**
     * Only the workspace is set; acme becomes the segment after repositories/ or workspaces/ in
     * each path.
     */
    static final String CONNECTION = "Workspace=acme";

    /**
     * With no names the list holds a single star column.
     */
    static ItemList<SelectItem> columns(String... names) {
        ItemList<SelectItem> items = new ItemList<>();
        for (String name : names) {
            items.add(new ColumnReference(name));
        }
        if (names.length == 0) {
            items.add(new StarColumn());
        }
        return items;
    }

    static ComparisonCondition cmp(String column, ComparisonOperator op, String literal) {
        return new ComparisonCondition(new ColumnReference(column), op, new LiteralValue(literal));
    }

    /**
     * The catalog is always CData; schemas such as Repository_widgets or Project_PRJ supply the
     * repository or project segment of the path.
     */
    static SqlStatement select(String schema, String table, Expression where, ItemList<OrderItem> orderBy, String... names) {
        return new SqlStatement(new TableReference("CData", schema, table), columns(names), where, orderBy);
    }

    static BitbucketQueryBuilder configured(OperationType operation, Statement statement, String connection) throws Exception {
        Session session = new Session(new ConnectionProperties(connection));
        BitbucketQueryBuilder builder = new BitbucketQueryBuilder();
        builder.configure(operation);
        builder.configure(statement.getTable());
        builder.configure(SchemaResolver.resolve(session, "Bitbucket", statement.getTableName(), statement.getTable().getSchema(), true, false));
        builder.configure(SchemaResolver.resolve(session, statement.getTableName()));
        builder.applyWorkspace(session.getConnectionInfo(), statement.getTable().getSchema());
        return builder;
    }

    static String url(SqlStatement statement, String connection) throws Exception {
        BitbucketQueryBuilder builder = configured(OperationType.SELECT, statement, connection);
        builder.bindSelect(statement, builder.getColumnMap());
        return builder.buildUrl();
    }

    static String selectUrl(SqlStatement statement) throws Exception {
        // Decoding keeps the expectations readable; url itself gives the percent-encoded form.
        return URLDecoder.decode(url(statement, CONNECTION), StandardCharsets.UTF_8);
    }

    @Test
    void selectGivesPathFilterFieldsAndSort() throws Exception {
        ItemList<OrderItem> order = new ItemList<>();
        order.add(new OrderItem(new ColumnReference("CreatedOn"), SortDirection.Desc));
        SqlStatement statement = select("Repository_widgets", "Issues", new CompoundCondition(
                cmp("State", ComparisonOperator.EQUAL, "new"), LogicalOperator.And, cmp("Votes", ComparisonOperator.BIGGER, "2")),
                order, "Id", "Title");
        // Decoded, the query is (state ~ "new" AND votes > 2): the Issues State equality becomes
        // ~, the two conditions are wrapped in parentheses, fields holds next plus one values
        // entry per selected column, and a descending CreatedOn sorts as -created_on.
        assertEquals("repositories/acme/widgets/issues?q=%28state%20%7E%20%22new%22%20AND%20votes%20%3E%202%29"
                + "&fields=next%2Cvalues.id%2Cvalues.title&sort=-created_on", url(statement, CONNECTION));
    }

    @Test
    void pathParametersAndDefaultFilters() throws Exception {
        // PullRequestId moves into the path and a deleted=false filter is added; with a star
        // select, fields only drops values.links.
        assertEquals("repositories/acme/widgets/pullrequests/5/comments?q=(deleted=false)&fields=-values.links",
                selectUrl(select("Repository_widgets", "PullRequestComments", cmp("PullRequestId", ComparisonOperator.EQUAL, "5"), null)));
        // A UserUUID equality goes into the path too, and that request carries no query at all.
        assertEquals("workspaces/acme/projects/PRJ/default-reviewers/{u1}",
                selectUrl(select("Project_PRJ", "ProjectDefaultReviewers", cmp("UserUUID", ComparisonOperator.EQUAL, "{u1}"), null)));
        assertEquals("workspaces/acme/projects/PRJ/default-reviewers?fields=-values.links",
                selectUrl(select("Project_PRJ", "ProjectDefaultReviewers", null, null)));
        // Without a State filter PullRequests asks for all four states; an explicit State filter
        // replaces that default and is written with =, not ~.
        assertEquals("repositories/acme/widgets/pullrequests?q=(state=\"OPEN\" OR state=\"MERGED\" OR state=\"DECLINED\" OR state=\"SUPERSEDED\")"
                + "&fields=next,values.title", selectUrl(select("Repository_widgets", "PullRequests", null, null, "Title")));
        assertEquals("repositories/acme/widgets/pullrequests?q=state = \"OPEN\"&fields=-values.links",
                selectUrl(select("Repository_widgets", "PullRequests", cmp("State", ComparisonOperator.EQUAL, "OPEN"), null)));
    }

    @Test
    void likeAndInConditions() throws Exception {
        // A LIKE of the form %text% becomes a ~ contains test; another pattern such as b%g sends
        // no q at all.
        assertEquals("repositories/acme/widgets/issues?q=title~\"bug\"&fields=-values.links",
                selectUrl(select("Repository_widgets", "Issues", cmp("Title", ComparisonOperator.LIKE, "%bug%"), null)));
        assertEquals("repositories/acme/widgets/issues?fields=-values.links",
                selectUrl(select("Repository_widgets", "Issues", cmp("Title", ComparisonOperator.LIKE, "b%g"), null)));
        ItemList<ValueExpression> values = new ItemList<>();
        values.add(new LiteralValue("new"));
        values.add(new LiteralValue("open"));
        // IN lists the quoted values in parentheses, separated by commas.
        assertEquals("repositories/acme/widgets/issues?q=state IN (\"new\",\"open\")&fields=-values.links",
                selectUrl(select("Repository_widgets", "Issues",
                        new ComparisonCondition(new ColumnReference("State"), ComparisonOperator.IN, new ValueListExpression(values)), null)));
    }

    @Test
    void formatValueChecksTheType() throws Exception {
        // A timestamp is written with T, a six-digit fraction and its offset: .12 becomes .120000.
        assertEquals("2024-01-02T03:04:05.120000+02:00", BitbucketQueryBuilder.formatValue("2024-01-02 03:04:05.12+02:00", Types.TIMESTAMP));
        assertEquals("true", BitbucketQueryBuilder.formatValue("TRUE", Types.BOOLEAN));
        // Text is quoted with its quotes and backslashes escaped; null becomes the bare word null.
        assertEquals("\"a \\\"b\\\" \\\\ c\"", BitbucketQueryBuilder.formatValue("a \"b\" \\ c", Types.VARCHAR));
        assertEquals("null", BitbucketQueryBuilder.formatValue(null, Types.VARCHAR));
        // Bad values fail with the expected type in the message: a thirteenth month for a
        // timestamp, yes for a boolean and 12a for a number, the last with code SQL:0x060004.
        assertEquals("Invalid data type: value 2024-13-45 must be type Timestamp.",
                assertThrows(DriverException.class, () -> BitbucketQueryBuilder.formatValue("2024-13-45", Types.TIMESTAMP)).getMessage());
        assertEquals("Invalid data type: value yes must be type Boolean.",
                assertThrows(DriverException.class, () -> BitbucketQueryBuilder.formatValue("yes", Types.BOOLEAN)).getMessage());
        DriverException number = assertThrows(DriverException.class, () -> BitbucketQueryBuilder.formatValue("12a", Types.INTEGER));
        assertEquals("Invalid data type: value 12a must be type Number.", number.getMessage());
        assertEquals("SQL:0x060004", number.getCode());
    }

    @Test
    void workspaceIsNeededButForWorkspacesAndWorkspaceIds() throws Exception {
        // Without a workspace, a repository table fails already while configuring.
        DriverException ex = assertThrows(DriverException.class,
                () -> configured(OperationType.SELECT, select("Repository_widgets", "Issues", null, null), ""));
        assertTrue(ex.getMessage().startsWith("The Workspace connection property must be set"));
        // WorkspaceIds and Workspaces need no workspace: the first maps to user/workspaces and a
        // Slug equality fills the workspaces path.
        assertEquals("user/workspaces?fields=-values.links", url(select("Information", "WorkspaceIds", null, null), ""));
        assertEquals("workspaces/team?fields=-values.links",
                url(select("Information", "Workspaces", cmp("Slug", ComparisonOperator.EQUAL, "team"), null), ""));
    }

    @Test
    void sortsRemotelyOnlyOneSortableColumn() throws Exception {
        ItemList<OrderItem> order = new ItemList<>();
        order.add(new OrderItem(new ColumnReference("CreatedOn"), SortDirection.Asc));
        SqlStatement one = select("Repository_widgets", "Issues", null, order);
        BitbucketQueryBuilder builder = configured(OperationType.SELECT, one, CONNECTION);
        // A single sortable order column can be sorted on the server.
        assertTrue(builder.canSortRemotely(one));
        order.add(new OrderItem(new ColumnReference("Title"), SortDirection.Asc));
        // A second order column stops remote sorting.
        assertFalse(builder.canSortRemotely(one));
        order.remove(0);
        // Removing CreatedOn and replacing the remaining item leaves only ReporterName, which
        // still cannot be sorted remotely.
        order.set(0, new OrderItem(new ColumnReference("ReporterName"), SortDirection.Asc));
        assertFalse(builder.canSortRemotely(one));
    }

    @Test
    void writeRequestsNeedTheirParentFilter() throws Exception {
        for (String table : new String[] {"PullRequestComments", "CommitComments"}) {
            WriteStatement none = new WriteStatement(new TableReference("CData", "Repository_widgets", table), null);
            BitbucketQueryBuilder builder = configured(OperationType.GETDELETED, none, CONNECTION);
            // Both comment tables need their parent id filter for GETDELETED; binding without it
            // fails with code SQL:0x060002.
            DriverException ex = assertThrows(DriverException.class, () -> builder.bindWrite(none, builder.getColumnMap()));
            assertTrue(ex.getMessage().endsWith("must be specified to execute GETDELETED on this table."));
            assertEquals("SQL:0x060002", ex.getCode());
        }
        WriteStatement deleted = new WriteStatement(new TableReference("CData", "Repository_widgets", "PullRequestComments"),
                cmp("PullRequestId", ComparisonOperator.EQUAL, "5"));
        BitbucketQueryBuilder builder = configured(OperationType.GETDELETED, deleted, CONNECTION);
        builder.bindWrite(deleted, builder.getColumnMap());
        // With the parent filter the path is filled and the deleted filter becomes true instead of
        // the SELECT default of false.
        assertEquals("repositories/acme/widgets/pullrequests/5/comments?q=%28deleted%3Dtrue%29", builder.buildUrl());
    }

    @Test
    void updateDeleteAndInsertFillTheirPaths() throws Exception {
        WriteStatement update = new WriteStatement(new TableReference("CData", "Repository_widgets", "PullRequestComments"),
                new CompoundCondition(cmp("PullRequestId", ComparisonOperator.EQUAL, "5"), LogicalOperator.And,
                        cmp("Id", ComparisonOperator.EQUAL, "9")));
        BitbucketQueryBuilder builder = configured(OperationType.UPDATE, update, CONNECTION);
        // recordFilter alone puts both PullRequestId and Id into the UPDATE path.
        builder.recordFilter(update.getCriteria());
        assertEquals("repositories/acme/widgets/pullrequests/5/comments/9", builder.buildUrl());

        WriteStatement delete = new WriteStatement(new TableReference("CData", "Repository_widgets", "Issues"),
                cmp("Id", ComparisonOperator.EQUAL, "3"));
        builder = configured(OperationType.DELETE, delete, CONNECTION);
        builder.recordFilter(delete.getCriteria());
        // DELETE on Issues puts the Id at the end of the issues path.
        assertEquals("repositories/acme/widgets/issues/3", builder.buildUrl());

        WriteStatement insert = new WriteStatement(new TableReference("CData", "Repository_widgets", "PullRequestComments"), null);
        builder = configured(OperationType.INSERT, insert, CONNECTION);
        ItemList<SelectItem> values = new ItemList<>();
        values.add(new SelectItem("PullRequestId", new LiteralValue("7")));
        values.add(new SelectItem("ContentRaw", new LiteralValue("hi")));
        // For INSERT the path comes from the inserted values: PullRequestId 7 fills it, while
        // ContentRaw stays out of the URL.
        builder.addCommentParams("pullrequestcomments", values);
        assertEquals("repositories/acme/widgets/pullrequests/7/comments", builder.buildUrl());
    }
}
