/*
 * Answers a SELECT entirely on the client. prepare picks the row source and column set, then
 * execute binds parameters, reads every row, filters it and sorts the result. Rows come either
 * from a #TEMP table held by the session or from a remote JSON API, fetched page by page by
 * following each page's next link. The expression tree's ColumnReference objects are shared state:
 * each row's values are bound into them before the WHERE, select items and sort keys are
 * evaluated. prepare must run before execute.
 */
package MiraTra;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a SELECT on a #TEMP table of the session, or on a Bitbucket table read page by page from
 * the URL that BitbucketQueryBuilder builds (against the URL connection property, Bitbucket's API
 * root when it is not set). The WHERE is then evaluated on every row and the ORDER BY applied.
 */
public class QueryRunner {
    /**
     * Used whenever the session's URL connection property is empty or missing; a slash is added
     * before the table path when the root lacks one.
     */
    private static final String API_ROOT = "https://api.bitbucket.org/2.0/";

    private Session session;
    private SelectStatement select;
    private ColumnSet columns;
    /**
     * Null marks a #TEMP table: readRows tests it to choose between the session's rows and remote
     * requests.
     */
    private TableMetadata tableInfo;
    private String requestUrl;

    /** Looks up the table: a #TEMP table of the session, or the Bitbucket table's script. */
    public QueryRunner prepare(Session session, QueryPlan plan) throws ProviderException {
        this.session = session;
        this.select = plan.getSelect();
        TableReference table = this.select.getTable();
        if (TempTableNames.isTemp(table.getName())) {
            if (session.getTempTable(table.getName()) == null) {
                throw StatementErrors.withArgs(ErrorCategory.STMT, "The table {0} does not exist.", new Object[] {table.getName()});
            }
            this.columns = new ColumnSet(session.getTempTable(table.getName()).columns());
        } else {
            this.tableInfo = SchemaResolver.resolve(session, table.getProviderKey(), table.getName(), table.getSchema(), true, false);
            this.columns = SchemaResolver.resolve(session, table.getName());
        }
        return this;
    }

    /** The URL of the first Bitbucket request of the last run; null for a #TEMP table. */
    public String getRequestUrl() {
        return this.requestUrl;
    }

    /** Runs the statement with the parameters bound in the order in which the WHERE names them. */
    public ResultReader execute(ParameterData params) throws ProviderException {
        // The tree is walked in a fixed order, WHERE first, then select items, then ORDER BY, and
        // positional parameters are matched to that order.
        List<ColumnReference> references = new ArrayList<>();
        List<ParameterValue> parameters = new ArrayList<>();
        collect(this.select.getCriteria(), references, parameters);
        for (SelectItem item : this.select.getSelectItems()) {
            collect(item, references, parameters);
        }
        for (OrderItem item : this.select.getOrderBy()) {
            collect(item.getSortExpression(), references, parameters);
        }
        // Binding stops at the shorter list: extra supplied values are ignored and unmatched
        // parameters stay unbound, which ParameterValue evaluates as SQL NULL. For example, two
        // placeholders with three values bind only the first two.
        for (int i = 0; i < parameters.size() && i < params.size(); i++) {
            parameters.get(i).setValue(params.get(i).getValue());
        }
        // Each reference is resolved to a column index before any row is read, so a missing column
        // fails even when the table is empty.
        int[] positions = new int[references.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = indexOf(QueryHelper.findColumn(references.get(i).getName(), this.columns));
        }

        List<Object[]> output = new ArrayList<>();
        List<Value[]> keys = new ArrayList<>();
        // Each row is bound into the shared ColumnReference objects first, so the WHERE,
        // projection and sort keys below all see this row's values.
        for (Object[] row : readRows()) {
            for (int i = 0; i < positions.length; i++) {
                references.get(i).bind(new Value(row[positions[i]], Value.typeOf(row[positions[i]])));
            }
            Expression where = this.select.getCriteria();
            // Only a result that truthOf turns into Boolean.TRUE keeps the row; false or null
            // drops it.
            if (where == null || Boolean.TRUE.equals(Expression.truthOf(where.evaluate()))) {
                output.add(project(row));
                // Sort keys are evaluated now, while this row is still bound, because later rows
                // overwrite the references; keys[i] lines up with output[i].
                keys.add(this.select.getOrderBy().stream().map(o -> o.getSortExpression().evaluate()).toArray(Value[]::new));
            }
        }
        // Sorting indices keeps keys and output aligned; List.sort is stable, so ties, and every
        // row when there is no ORDER BY, keep the order they were read in.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < output.size(); i++) {
            order.add(i);
        }
        order.sort(sortOrder(keys));
        List<Object[]> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(output.get(i));
        }
        return new ResultReader(sorted);
    }

    /**
     * The first non-zero key comparison decides, negated for a Desc item. A NULL sorts before any
     * other value: with x NULL and y 5, Boolean.compare(false, true) gives -1, so x comes first
     * ascending and last under Desc; two NULLs tie and the next key is tried.
     */
    private Comparator<Integer> sortOrder(List<Value[]> keys) {
        return (a, b) -> {
            for (int k = 0; k < this.select.getOrderBy().size(); k++) {
                Value x = keys.get(a)[k];
                Value y = keys.get(b)[k];
                int c = x.getType() == ValueType.NULL || y.getType() == ValueType.NULL
                        ? Boolean.compare(y.getType() == ValueType.NULL, x.getType() == ValueType.NULL)
                        : ComparisonCriteria.compare(x, y);
                if (c != 0) {
                    return this.select.getOrderBy().get(k).getDirection() == SortDirection.Desc ? -c : c;
                }
            }
            return 0;
        };
    }

    /** The select items of a row: every column for *, else each item's value. */
    private Object[] project(Object[] row) {
        // A * expands to the row's first columns.count() values; other items are evaluated against
        // the currently bound row, so this must run after binding.
        List<Object> values = new ArrayList<>();
        for (SelectItem item : this.select.getSelectItems()) {
            if (item instanceof StarColumn) {
                values.addAll(Arrays.asList(row).subList(0, this.columns.count()));
            } else {
                values.add(item.evaluate().getData());
            }
        }
        return values.toArray();
    }

    /**
     * Matches by reference, not by name, relying on findColumn returning the ColumnSet's own
     * ColumnInfo instance.
     */
    private int indexOf(ColumnInfo column) {
        for (int i = 0; ; i++) {
            if (this.columns.columnAt(i) == column) {
                return i;
            }
        }
    }

    /**
     * Depth first and left before right, so parameters are listed in the order they appear;
     * literals and unlisted node types contribute nothing.
     */
    private static void collect(Expression e, List<ColumnReference> references, List<ParameterValue> parameters) {
        if (e instanceof ColumnReference) {
            references.add((ColumnReference) e);
        } else if (e instanceof ParameterValue) {
            parameters.add((ParameterValue) e);
        } else if (e instanceof BinaryCriteria) {
            collect(((BinaryCriteria) e).getLeftCriteria(), references, parameters);
            collect(((BinaryCriteria) e).getRightCriteria(), references, parameters);
        } else if (e instanceof ComparisonCriteria) {
            collect(((ComparisonCriteria) e).getLeft(), references, parameters);
            collect(((ComparisonCriteria) e).getRight(), references, parameters);
        } else if (e instanceof NotCondition) {
            collect(((NotCondition) e).getOperand(), references, parameters);
        } else if (e instanceof WrappedCondition) {
            collect(((WrappedCondition) e).getCondition(), references, parameters);
        } else if (e instanceof ValueListExpression) {
            ((ValueListExpression) e).getValues().forEach(v -> collect(v, references, parameters));
        } else if (e instanceof GroupExpression) {
            ((GroupExpression) e).getChildren().forEach(c -> collect(c, references, parameters));
        } else if (e instanceof SelectItem) {
            collect(((SelectItem) e).getSource(), references, parameters);
        }
    }

    private List<Object[]> readRows() throws ProviderException {
        List<Object[]> rows = new ArrayList<>();
        if (this.tableInfo == null) {
            this.session.getTempTable(this.select.getTableName()).rows().forEach(row -> rows.add(row.toArray()));
            return rows;
        }
        TableReference table = this.select.getTable();
        BitbucketQueryBuilder builder = new BitbucketQueryBuilder();
        builder.configure(OperationType.SELECT);
        builder.configure(table);
        builder.configure(this.tableInfo);
        builder.configure(this.columns);
        builder.applyWorkspace(this.session.getConnectionInfo(), table.getSchema());
        builder.bindSelect(this.select, this.columns);
        String root = this.session.getConnectionInfo().get("URL");
        root = StringUtil.isEmpty(root) ? API_ROOT : root;
        this.requestUrl = root + (root.endsWith("/") ? "" : "/") + builder.buildUrl();

        // The single-record paths are used only when the builder chose its single path and the
        // table declares a singlerepeatpath; otherwise the general paths apply to records and
        // columns alike.
        boolean single = builder.usedSinglePath() && this.tableInfo.getAttribute("other:singlerepeatpath") != null;
        String repeat = this.tableInfo.getAttribute(single ? "other:singlerepeatpath" : "other:repeatpath");
        for (String url = this.requestUrl; url != null; ) {
            JSONObject page = new JSONObject(get(url));
            // The repeat path carries a leading /json, stripped before navigating; for example
            // /json/values becomes /values, read as the page's values member.
            Object records = navigate(page, repeat.substring("/json".length()));
            if (records instanceof JSONArray) {
                for (Object record : (JSONArray) records) {
                    rows.add(rowOf(record, single));
                }
            } else if (records != null) {
                rows.add(rowOf(records, single));
            }
            // Only an array of records is paged: each page's next URL is followed until a page has
            // none, while a single object or a missing record stops after one request.
            url = records instanceof JSONArray ? page.optString("next", null) : null;
        }
        return rows;
    }

    /** The column values of a record, each found at its relative path. */
    private Object[] rowOf(Object record, boolean single) {
        // One value per column in set order; no path, a missing member or a JSON null gives null,
        // and a nested object or array is kept as its JSON text.
        Object[] row = new Object[this.columns.count()];
        for (int i = 0; i < row.length; i++) {
            ColumnInfo column = this.columns.columnAt(i);
            String path = single && column.getProperty("other:singlerelativepath") != null
                    ? column.getProperty("other:singlerelativepath") : column.getProperty("other:relativepath");
            Object value = path == null ? null : navigate(record, path);
            row[i] = value == null || value == JSONObject.NULL ? null
                    : value instanceof JSONObject || value instanceof JSONArray ? value.toString() : value;
        }
        return row;
    }

    /**
     * Empty segments, such as from a leading slash, are skipped; a step into anything but an
     * object gives null, which stays null to the end.
     */
    private static Object navigate(Object json, String path) {
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                json = json instanceof JSONObject ? ((JSONObject) json).opt(part) : null;
            }
        }
        return json;
    }

    /**
     * Any status other than 200 becomes an error carrying the status, URL and response body.
     */
    private static String get(String url) throws DriverException {
        try {
            HttpResponse<String> response = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create(url)).header("Accept", "application/json").GET().build(),
                    HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                throw ProviderErrors.create(ErrorCategory.SQL, 0x060008, "Bitbucket answered {0} to {1}: {2}",
                        new Object[] {String.valueOf(response.statusCode()), url, response.body()});
            }
            return response.body();
        } catch (IOException ex) {
            throw ProviderErrors.fromMessage("Unable to read " + url + ": " + ex.getMessage());
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
            throw ProviderErrors.fromMessage("Interrupted while reading " + url + ".");
        }
    }
}
