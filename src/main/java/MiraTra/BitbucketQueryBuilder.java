/*
 * Turns a parsed SQL statement into a Bitbucket REST request URL. bindSelect or bindWrite must run
 * first: they store the statement, table name and column metadata, then build the filter text
 * ("q"), the field list ("fields") and the sort text. Along the way, equality filters on columns
 * are also saved as name/value pairs, and applyWorkspace adds the workspace and repository or
 * project pairs. buildUrl then fills the table's endpoint, single-item or update path template
 * with those pairs, creates urlBuilder and appends the query parameters. urlBuilder does not exist
 * until then, so the private add*Param helpers only work from inside buildUrl.
 */
package MiraTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the request URL of a Bitbucket query: path parameters,
 * filter, requested fields and sort order.
 */
public class BitbucketQueryBuilder extends RequestBuilder {
    /**
     * Comma-separated "values.<path>" entries for the fields parameter; empty means no explicit
     * list was gathered.
     */
    private String fieldList = "";
    /**
     * Filter sent as the q parameter; addPullRequestFilter and addDeletedFilter append more
     * conditions to it while buildUrl runs.
     */
    private String whereClause = "";
    private String sortClause = "";
    /**
     * Becomes true once any column comparison on the pullrequests table is written into the
     * filter; while false, buildUrl adds the four-state filter.
     */
    private boolean hasPullRequestFilter = false;
    /**
     * Copied from the IncludeDeleted connection property by applyWorkspace, defaulting to false.
     */
    private boolean includeDeleted = false;
    /**
     * Set only when buildUrl returns a filled single-item path instead of the endpoint URL.
     */
    private boolean singlePathUsed = false;

    /**
     * Names passed to addParam, in call order and with duplicates kept; the required-filter checks
     * and the deleted and administrator cases look names up here.
     */
    private List<String> filterNames = new ArrayList<>();
    /**
     * Name/value pairs that QueryHelper.fillTemplate substitutes into the URL templates.
     */
    private List<NameValue> filterParams = new ArrayList<>();
    /**
     * Stays null until buildUrl creates it for the current operation.
     */
    public UrlBuilder urlBuilder;

    public BitbucketQueryBuilder() {
        // The inherited pending flag starts set; markConsumed clears it and isFlagged reports it.
        pending = true;
    }

    /**
     * Binds the request to the specified table.
     * Sets the fields, filter and sort clause.
     *
     * @param request        request to bind
     * @param info           metadata of the table
     */
    public void bindSelect(SelectStatement request, ColumnSet info) throws DriverException {
        // The metadata, statement and table name must be stored before the builders below run,
        // because they read these fields.
        this.columns = info;
        this.statement = request;
        this.tableName = request.getTableName();

        // The field list is built before the filter on purpose: the Users/UserEmail case in
        // appendCriteria fills fieldList only if it is still empty at that point.
        fieldList = buildValuesFields(request);
        whereClause = buildWhereClause(request);
        sortClause = buildSortClause(request);
    }

    /**
     * Binds a request that only needs a filter and checks that the
     * required filters are present.
     *
     * @param request        request to bind
     * @param info           metadata of the table
     */
    public void bindWrite(WriteStatement request, ColumnSet info) throws DriverException {
        this.columns = info;
        this.statement = request;
        this.tableName = request.getTableName();
        // Building the filter also fills filterNames through addParam, and the checks below depend
        // on it.
        this.whereClause = buildWhereClause(request);

        //check to make sure that required parameter values have been specified
        if (StringUtil.equalsIgnoreCase(tableName, "pullrequestcomments") && !filterNames.contains("pullrequest_id")) {
            throw ErrorWrapper.wrap(
                    new ErrorInfo(ErrorCategory.SQL, 0x60002,
                            "The PullRequestId must be specified to execute GETDELETED on this table.")
            );
        }
        if (StringUtil.equalsIgnoreCase(tableName, "commitcomments") && !filterNames.contains("commit_hash")) {
            throw ErrorWrapper.wrap(
                    new ErrorInfo(ErrorCategory.SQL, 0x60002,
                            "The CommitHash must be specified to execute GETDELETED on this table.")
            );
        }
    }

    private void addFieldsParam() {
        // An explicit list keeps "next" beside the chosen fields; for example, fieldList
        // "values.id,values.title" gives fields=next,values.id,values.title. Without a list, only
        // values.links is excluded.
        if (fieldList.length() > 0) {
            urlBuilder.addParam("fields", "next," + fieldList);
        } else {
            urlBuilder.addParam("fields", "-values.links");
        }
    }

    private void addSortParam() {
        if (sortClause.length() > 0) {
            urlBuilder.addParam("sort", sortClause);
        }
    }

    private void addQueryParam() {
        if (whereClause.length() > 0) {
            urlBuilder.addParam("q", whereClause);
        }
    }

    /**
     * A star item clears anything gathered so far and stops the loop, so SELECT * ends with an
     * empty list. Items that are neither column references nor groups add nothing.
     */
    private String buildValuesFields(SelectStatement request) throws DriverException {
        ArrayList<String> alreadyHave = new ArrayList<>();
        List<String> requiredFields = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < columns.count(); i++) {
            String field = columns.nameAt(i);
            if (!requiredFields.contains(field)) {
                requiredFields.add(field);   //initialize the list of fields
            }
        }

        for (SelectItem qp : request.getSelectItems()) {
            if (qp instanceof StarColumn) {
                sb.setLength(0);
                break;
            } else if (qp instanceof ColumnReference) {
                // Columns are appended in select order, each at most once per top-level name.
                collectColumn(request, (ColumnReference) qp, alreadyHave, requiredFields, sb);
            } else if (qp instanceof GroupExpression) {
                collectFromGroup(request, (GroupExpression) qp, alreadyHave, requiredFields, sb);
            }
        }

        return sb.toString();
    }

    private void collectColumn(Statement q, ColumnReference exp, List<String> alreadyHave, List<String> requiredFields, StringBuilder sb) throws DriverException {
        // A column whose alias resolves to a different table is skipped. Only unaliased columns,
        // or columns of the statement's own table, enter the field list.
        TableReference columnTable = q.findTable(exp.getTableAlias());
        if (columnTable == null
                || columnTable.getObjectName().equals(q.getTableName())) {
            String field = exp.getName();
            if (requiredFields.contains(field)) {
                requiredFields.remove(field);
            }
            // Duplicates are detected by the part of the name before the first dot. For example,
            // "owner.uuid" after "owner.name" adds nothing new, because both map to "owner".
            String topField = field;
            if (field.indexOf('.') > 0) {
                topField = field.substring(0, field.indexOf('.'));
            }
            // The emitted path comes from the column's other:relativepath property, not from the
            // name used as the duplicate key.
            appendValueField(QueryHelper.findColumn(exp.getName(), columns), topField, sb, alreadyHave);
        }
    }

    private void collectFromGroup(Statement q, GroupExpression exp, List<String> alreadyHave, List<String> requiredFields, StringBuilder sb) throws DriverException {
        //recurse and collect for all the columns inside the group expression
        for (Expression groupExpr : exp.getChildren()) {
            // Nested groups are walked recursively, so columns inside any depth of parentheses are
            // collected; star children are ignored.
            if (groupExpr instanceof GroupExpression) {
                collectFromGroup(q, (GroupExpression) groupExpr, alreadyHave, requiredFields, sb);
            } else if (!(groupExpr instanceof StarColumn)
                    && groupExpr instanceof ColumnReference) {
                collectColumn(q, (ColumnReference) groupExpr, alreadyHave, requiredFields, sb);
            }
        }
    }

    private void appendValueField(ColumnInfo column, String topField, StringBuilder sb, List<String> alreadyHave) {
        if (alreadyHave == null || !alreadyHave.contains(topField)) {
            // The comma goes only between entries, never before the first one.
            String separator = sb.length() > 0 ? "," : "";
            sb.append(separator + "values." + joinPath(column, "."));
            alreadyHave.add(topField);
        }
    }

    private String joinPath(ColumnInfo column, String separator) {
        // Replaces each "/" in the column's other:relativepath with the separator. For example,
        // "links/html/href" gives "links.html.href" with "." and "links_html_href" with "_".
        return StringUtil
                .replace(column
                        .getProperty("other:relativepath")
                        , "/"
                        , separator);
    }


    private String buildSortClause(SelectStatement request) throws DriverException {
        StringBuilder sb = new StringBuilder();
        // Only column references produce sort entries; other ORDER BY expressions are left out.
        for (OrderItem order : request.getOrderBy()) {
            if (order.getSortExpression() instanceof ColumnReference) {
                ColumnInfo column = QueryHelper
                        .findColumn(((ColumnReference) order.getSortExpression())
                                .getName(), columns);
                // A descending item gets a "-" prefix. For example, ORDER BY a DESC, b (relative
                // paths "a" and "b") gives "-a,b".
                String dir = (order
                        .getDirection() == SortDirection.Desc
                        ? "-"
                        : "")
                        + joinPath(column, ".");
                sb.append((sb.length() > 0
                        ? ","
                        : "") + dir);
            }
        }

        return sb.toString();
    }


    public boolean canSortRemotely(SelectStatement request) {
        try {
            // More than one ORDER BY item always sorts locally.
            if (request.getOrderBy().size() > 1) {
                return false;
            }

            for (OrderItem sc : request.getOrderBy()) {
                // A single column sort is allowed only when the column's other:sortable property
                // reads true; a missing property counts as false. Non-column sort items, and an
                // empty ORDER BY, fall through to true.
                if (sc.getSortExpression() instanceof ColumnReference
                        && !StringUtil
                        .toBoolean(QueryHelper
                                .findColumn(((ColumnReference) sc
                                        .getSortExpression())
                                        .getName()
                                        , columns)
                                        .getProperty("other:sortable")
                                , false)) {
                    return false;
                }
            }
            return true;

        } catch (DriverException ex) {
            return false;
        }


    }

    /**
     * Returns an empty string when there are no criteria. Besides the text, this records equality
     * pairs, may set hasPullRequestFilter and may fill fieldList.
     */
    public String buildWhereClause(Statement request) throws DriverException {
        StringBuilder sb = new StringBuilder();
        if (request.getCriteria() != null) {
            appendCriteria(sb, request.getCriteria());
        }
        return sb.toString();
    }

    /**
     * Returns false when a comparison cannot be sent (an unresolved operand, an operator mapped to
     * skipcriteria, or a GETDELETED filter on a non-key column), so the caller can leave it out. A
     * binary node always returns true, writing nothing if no part survives.
     */
    private boolean appendCriteria(StringBuilder sb, Expression c) throws DriverException {
        if (c instanceof BinaryCriteria) {
            BinaryCriteria bc = (BinaryCriteria) c;

            StringBuilder sbLeft = new StringBuilder();
            boolean leftOK = appendCriteria(sbLeft, bc.getLeftCriteria());
            LogicalOperator op = bc.getLogicalOperator();
            String loperator = "";
            // The joining word is chosen only when the left side produced text; with an empty left
            // side, the right side is appended alone.
            if (op == LogicalOperator.And
                    && sbLeft.length() > 1) {
                loperator = " AND ";
            } else if (op == LogicalOperator.Or
                    && sbLeft.length() > 1) {
                loperator = " OR ";
            }

            StringBuilder sbRight = new StringBuilder();
            boolean rightOK = appendCriteria(sbRight, bc.getRightCriteria());

            StringBuilder sbExpr = new StringBuilder();
            if (leftOK && sbLeft.length() > 0) {
                sbExpr.append(sbLeft);
            }
            if (rightOK && sbRight.length() > 0) {
                if (sbExpr.length() > 0) {
                    sbExpr.append(loperator);
                }
                sbExpr.append(sbRight);
            }
            // Under OR, dropping one untranslatable branch would narrow the results, so the whole
            // OR is removed and filtering happens elsewhere. Under AND, the translatable side is
            // kept. For example, "(a = 1) OR (pattern LIKE)" sends nothing, while the same pair
            // under AND sends "(a = 1)".
            if (!rightOK || !leftOK) {
                if (op == LogicalOperator.Or) {
                    sbExpr.setLength(0);
                }
            }

            // Non-empty combinations are wrapped in parentheses, so nesting in the SQL is kept in
            // the filter text.
            if (sbExpr.length() > 0) {
                sb.append("(" + sbExpr.toString() + ")");
            }

        } else if (c instanceof ComparisonCriteria) {
            ComparisonCriteria sc = (ComparisonCriteria) c;

            Operand col = null;
            Operand val = null;

            if (sc.getLeft() instanceof ColumnReference) {
                col =
                        QueryHelper
                                .resolveColumn((ColumnReference) sc
                                                .getLeft()
                                        , new Operand()
                                        , columns
                                        , null);
                // The remote name is the column's other:internalname if set; otherwise the
                // relative path joined with "_".
                ColumnInfo column = col.getColumn();
                col.setText(StringUtil
                        .isEmpty(column
                                .getProperty("other:internalname")) ?
                        joinPath(column, "_") : column.getProperty("other:internalname")
                );
            }
            if (sc.getRight() instanceof ValueExpression) {
                val =
                        QueryHelper
                                .resolveValue((ValueExpression) sc
                                                .getRight()
                                        , new Operand()
                                );
            } else if (sc
                    .getRight() instanceof ValueListExpression) {
                val =
                        QueryHelper
                                .resolveValueList((ValueListExpression) sc
                                                .getRight()
                                        , new Operand()
                                );
            }

            // Both a column on the left and a value or list on the right are needed; anything else
            // reports failure.
            if (col != null && val != null) {
                String operator = operatorFor(sc, col
                        .getColumn(), col
                        .getColumn()
                        .getDataType());

                // "skipcriteria" means the operator is not in the column's supported list or has
                // no mapping; returning false lets an enclosing OR drop itself.
                if (operator.equals("skipcriteria")) {
                    return false;
                }

                if (col
                        .kind == QueryHelper.OperandKind.COLUMN) {
                    //equality filters on columns are also recorded as URL parameters
                    if (sc.getOperator() == ComparisonOperator.EQUAL) {
                        // Equality values are saved as template parameters even when they are also
                        // written into the filter below.
                        addParam(col
                                .text, val
                                .text);

                        if (StringUtil
                                .toBoolean(col
                                                .getColumn()
                                                .getProperty("other:pathparam")
                                        , false)) {
                            // A path-parameter value is used only in the URL path, so nothing is
                            // added to the filter and the comparison still counts as handled.
                            return true;
                        } else if (StringUtil
                                .equalsIgnoreCase(tableName, "pullrequests")) {
                            // The state column of PullRequests is matched exactly
                            if (col
                                    .getText()
                                    .equals("state")) {
                                // The operator is changed to "=" here, replacing the "~"
                                // (contains) that operatorFor gives string columns for equality.
                                operator = "=";
                            }
                        } else if (StringUtil
                                .equalsIgnoreCase(tableName, "workspaceIds")
                                && StringUtil
                                .equalsIgnoreCase(col
                                                .getColumn()
                                                .getColumnName()
                                        , "administrator")) {
                            // WorkspaceIds with the administrator is a special case
                            return true;
                        } else if (operation == OperationType.GETDELETED
                                && !col
                                .getText()
                                .equals("updatedon")
                                && !col
                                .getText()
                                .equals("id")) {
                            // For GETDELETED, equality on any column other than updatedon or id
                            // stays a URL parameter only and is left out of q.
                            return false;
                        }
                    }
                }

                if (StringUtil.equalsIgnoreCase(tableName, "pullrequests") && col
                        .kind == QueryHelper.OperandKind.COLUMN) {
                    // Reached only by comparisons that will be written, so path parameters and
                    // GETDELETED exclusions do not set the flag.
                    this.hasPullRequestFilter = true;
                }

                if (StringUtil.equalsIgnoreCase(tableName, "Users") && StringUtil.equalsIgnoreCase(col.getColumn().getColumnName(), "UserEmail")) {
                    if (sc.getOperator() == ComparisonOperator.EQUAL
                            || sc.getOperator() == ComparisonOperator.NOT_EQUAL) {
                        // Equality and inequality on UserEmail are rewritten as a one-item IN or
                        // NOT IN list, so they go through the list branch below.
                        operator = sc.getOperator() == ComparisonOperator.EQUAL ? "IN" : "NOT IN";
                        val.setValues(new ArrayList<>());
                        val.values.add(val.getText());
                    }

                    // When no field list was gathered, an equality or IN filter on UserEmail
                    // replaces it with every column's "values." path.
                    if (fieldList.length() == 0
                            && (sc.getOperator() == ComparisonOperator.EQUAL ||
                            sc.getOperator() == ComparisonOperator.IN)) {
                        StringBuilder array = new StringBuilder();
                        for (int i = 0; i < columns.count(); i++) {
                            array
                                    .append(array.length() > 0 ? "," : "")
                                    .append("values." + joinPath(columns.columnAt(i), "."));
                        }
                        this.fieldList = array.toString();
                    }
                }

                // -99 marks a missing data column; it matches none of formatValue's type branches,
                // so values stay as they are.
                int opType = operandType(col);
                String lval = "";
                // List form. For example, IN with values a and b on a VARCHAR column gives name IN
                // ("a","b"), each item formatted and quoted separately.
                if (val.values != null && val.values.size() > 0) {
                    StringBuilder ins = new StringBuilder();
                    ins.append("(");
                    for (int i = 0; i < val.values.size() - 1; i++) {
                        ins.append(formatValue(val.values.get(i), opType)).append(",");
                    }
                    ins.append(formatValue(val.values.get(val.values.size() - 1), opType)).append(")");
                    lval = col.text + " " + operator + " " + ins.toString();
                } else if (sc.getOperator() == ComparisonOperator.LIKE) {
                    // LIKE reaches this point only with a literal that is not a pattern. For
                    // columns whose remote name contains UUID, the surrounding braces are removed,
                    // so "{abc}" is searched as "abc". The result has no spaces around "~".
                    String pattern = LikePatterns.toSearchText(val.text);
                    if (StringUtil.contains(col.text, "UUID", true)) {
                        if (StringUtil.startsWith(pattern, "{", true)) {
                            pattern = pattern.substring(1);
                        }
                        if (StringUtil.endsWith(pattern, "}", true)) {
                            pattern = pattern.substring(0, pattern.length() - 1);
                        }
                    }
                    lval = col.text + "~" + formatValue(pattern, opType);
                } else {
                    // Scalar form. For example, an INTEGER id = 5 gives "id = 5", and equality on
                    // a VARCHAR title gives title ~ "x".
                    val.text = formatValue(val.text, opType);
                    lval = col.text + " " + operator + " " + val.text;
                }

                sb.append(lval);
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * Saves equality pairs without producing any filter text. Both sides of every AND and OR are
     * visited, and operator support is not checked.
     */
    public void recordFilter(Expression c) throws DriverException {
        if (c instanceof BinaryCriteria) {
            BinaryCriteria bc = (BinaryCriteria) c;
            recordFilter(bc.getLeftCriteria());
            recordFilter(bc.getRightCriteria());
        } else if (c instanceof ComparisonCriteria) {
            ComparisonCriteria sc = (ComparisonCriteria) c;

            Operand col = null;
            Operand val = null;

            if (sc.getLeft() instanceof ColumnReference) {
                col =
                        QueryHelper
                                .resolveColumn((ColumnReference) sc
                                                .getLeft()
                                        , new Operand()
                                        , columns
                                        , null);
                ColumnInfo column = col.getColumn();
                col.setText(StringUtil
                        .isEmpty(column
                                .getProperty("other:internalname")) ?
                        joinPath(column, "_") : column.getProperty("other:internalname")
                );
            }
            if (sc.getRight() instanceof ValueExpression) {
                val =
                        QueryHelper
                                .resolveValue((ValueExpression) sc
                                                .getRight()
                                        , new Operand()
                                );
            } else if (sc
                    .getRight() instanceof ValueListExpression) {
                val =
                        QueryHelper
                                .resolveValueList((ValueListExpression) sc
                                                .getRight()
                                        , new Operand()
                                );
            }

            // Only operands that resolved to a real column are recorded.
            if (col != null && val != null && col
                    .kind == QueryHelper.OperandKind.COLUMN) {
                //equality filters on columns are recorded as URL parameters
                if (sc.getOperator() == ComparisonOperator.EQUAL) {
                    addParam(col
                            .text, val
                            .text);
                }
            }
        }
    }


    public static String formatValue(String rval, int opType) throws DriverException {
        // A null value becomes the bare word null.
        if (rval == null) {
            return "null";
        }

        if (opType == Types.TIMESTAMP) {
            try {
                DateTimeValue d = DateTimeValue.parse(rval);
                // Timestamps are re-rendered in the fixed pattern above; a value that cannot be
                // parsed fails with a type error naming Timestamp.
                rval = d.format("yyyy-MM-dd'T'HH:mm:ss.ffffffzzz");
            } catch (DriverException ex) {
                throw ProviderErrors
                        .create(ErrorCategory.SQL, 0x060004, "Invalid data type: value {0} must be type {1}."
                                , new Object[]{rval, "Timestamp"}
                        );
            }
        } else if (opType == Types.BOOLEAN) {
            // Booleans are lowercased first, so "TRUE" is accepted as "true"; any other word is
            // rejected.
            rval = rval.toLowerCase();
            if (!(rval.equals("true")
                    || rval.equals("false"))) {
                throw ProviderErrors
                        .create(ErrorCategory.SQL, 0x060004, "Invalid data type: value {0} must be type {1}."
                                , new Object[]{rval, "Boolean"}
                        );
            }
        } else if (opType == Types.INTEGER) {
            // Integer values must pass StringUtil.isNumeric; they are otherwise passed through
            // unchanged.
            if (!StringUtil.isNumeric(rval)) {
                throw ProviderErrors
                        .create(ErrorCategory.SQL, 0x060004, "Invalid data type: value {0} must be type {1}."
                                , new Object[]{rval, "Number"}
                        );
            }
        } else if (opType == Types.VARCHAR) {
            // Need to escape any backslashes and quotes
            rval = rval.replace("\\", "\\\\");
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again. For example, a"b\c becomes "a\"b\\c".
            rval = rval.replace("\"", "\\\"");
            rval = "\"" + rval + "\"";
        }
        return rval;
    }

    private int operandType(Operand col) {
        int type = -99;
        // Uses the resolved data column's SQL type, or -99 when there is none.
        if (col.dataColumn != null) {
            type = col.dataColumn.getDataType();
        }
        return type;
    }

    public String operatorFor(ComparisonCriteria comparison, ColumnInfo column, int operandType) {
        // Checks the column's other:supportedoperators property before any mapping is done.
        if (!QueryHelper.supportsOperator(column.getProperty("other:supportedoperators"), comparison.getOperator())) {
            return "skipcriteria";
        }

        if (comparison.getOperator() == ComparisonOperator.EQUAL) {
            // String equality becomes a contains match ("~"), except for columns whose name
            // contains UUID, which get an exact "=".
            if (operandType == Types.VARCHAR &&
                    !StringUtil.contains(column.getColumnName(), "UUID", true)) {
                return "~";
            } else {
                return "=";
            }

        } else if (comparison.getOperator() == ComparisonOperator.NOT_EQUAL) {
            if (operandType == Types.VARCHAR) {
                return "!~";
            } else {
                return "!=";
            }
        } else if (comparison.getOperator() == ComparisonOperator.BIGGER) {
            return ">";
        } else if (comparison.getOperator() == ComparisonOperator.BIGGER_EQUAL) {
            return ">=";
        } else if (comparison.getOperator() == ComparisonOperator.SMALLER) {
            return "<";
        } else if (comparison.getOperator() == ComparisonOperator.SMALLER_EQUAL) {
            return "<=";
        } else if (comparison.getOperator() == ComparisonOperator.IS) {
            // IS and IS NOT map to plain equality and inequality.
            return "=";
        } else if (comparison.getOperator() == ComparisonOperator.IS_NOT) {
            return "!=";
        } else if (comparison.getOperator() == ComparisonOperator.LIKE) {
            // LIKE maps only when LikePatterns classifies the literal as not a pattern; a real
            // pattern falls through to skipcriteria.
            if (comparison.getRight() instanceof ValueExpression
                    && LikePatterns
                    .classify(((ValueExpression) comparison
                            .getRight())
                            .getLiteral()) != LikePatterns.Kind.Pattern
                    ) {
                //if not a pattern, then "contains"
                return "~";
            }
        } else if (comparison.getOperator() == ComparisonOperator.IN) {
            return "IN";
        } else if (comparison.getOperator() == ComparisonOperator.NOT_IN) {
            return "NOT IN";
        }

        return "skipcriteria";
    }


    public void addParam(String paramName, String paramValue) {
        // Each call adds to both lists, so repeated names stay and the lists stay parallel.
        filterParams.add(new NameValue(paramName, paramValue));
        this.filterNames.add(paramName);
    }


    /**
     * Must run after a bind call, because the check below reads tableName.
     */
    public void applyWorkspace(ConnectionProperties connection, String schema) throws DriverException {
        String workspace = connection.get("Workspace");
        String schemaKind = TableKinds.kindOf(schema);
        // A Workspace value is required for every table except workspaces and workspaceIds.
        if (StringUtil.isEmpty(workspace)
                && !StringUtil.equalsIgnoreCase(tableName, "workspaces")
                && !StringUtil.equalsIgnoreCase(tableName, "workspaceIds")) {
            throw ProviderErrors
                    .fromMessage("The Workspace connection property must be set to the workspace slug. A list of slugs can be found by querying the WorkspaceIds table in the Information schema.");
        }

        // The workspace pair is added even when empty, since the check above lets it through for
        // the two exempt tables.
        addParam("workspace", workspace);
        if (schemaKind.equals("Repository")) {
            // The slug is the schema name after its first underscore. For example, "X_my-repo"
            // gives "my-repo"; with no underscore, indexOf returns -1 and the whole schema is
            // used.
            addParam("repo_slug", schema.substring(schema.indexOf("_") + 1));
        } else if (schemaKind
                .equals("Project")) {
            addParam("project_key", schema.substring(schema.indexOf("_") + 1));
        }

        includeDeleted = StringUtil.toBoolean(connection.get("IncludeDeleted"), false);
    }


    /**
     * Builds the url for this operation.
     *
     * @return the url to be requested
     */
    public String buildUrl() throws DriverException {
        if (operation == OperationType.SELECT) {
            // The single-item path is tried first. A template with missing parameters throws and
            // falls back to the endpoint, and so does an empty fill result.
            if (!StringUtil
                    .isEmpty(tableInfo
                            .getAttribute("other:singlepath"))) {
                try {
                    String singlePath = QueryHelper
                            .fillTemplate(filterParams, tableInfo
                                    .getAttribute("other:singlepath"));
                    if (!StringUtil.isEmpty(singlePath)) {
                        singlePathUsed = true;
                        return singlePath;
                    }
                } catch (DriverException e) {
                    //not all of the parameters were provided, so use the endpoint
                }
            }

            urlBuilder = new UrlBuilder(
                    QueryHelper
                            .fillTemplate(filterParams, tableInfo
                                    .getAttribute("other:endpoint")));
            // The pull-request and comment conditions must be added to whereClause before
            // addQueryParam writes q. Fields and sort are sent only for SELECT.
            addPullRequestFilter();
            addQueryParam();
            addFieldsParam();
            addSortParam();
        } else if (operation == OperationType.GETDELETED) {
            // GETDELETED narrows the filter to deleted=true before sending it.
            urlBuilder = new UrlBuilder(QueryHelper.fillTemplate(filterParams, tableInfo.getAttribute("other:endpoint")));
            addDeletedFilter();
            addQueryParam();
        } else if (operation == OperationType.INSERT) {
            urlBuilder = new UrlBuilder(QueryHelper.fillTemplate(filterParams, tableInfo.getAttribute("other:endpoint")));
        } else if (operation == OperationType.UPDATE || operation == OperationType.DELETE) {
            // UPDATE and DELETE fill the other:updatepath template instead of the endpoint.
            urlBuilder = new UrlBuilder(QueryHelper.fillTemplate(filterParams, tableInfo.getAttribute("other:updatepath")));
        }
        return urlBuilder.toString();
    }

    private void addPullRequestFilter() {
        if (StringUtil.equalsIgnoreCase(tableName, "pullrequests")) {
            if (!hasPullRequestFilter) {
                // Without a pull-request column filter, all four states are requested. The
                // condition is ORed onto an existing filter, or opens a new one when the filter is
                // empty.
                whereClause += StringUtil.isEmpty(whereClause) ? "(" : " OR (";
                whereClause += "state=\"OPEN\" OR state=\"MERGED\" OR state=\"DECLINED\" OR state=\"SUPERSEDED\")";
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "pullrequestcomments")
                || StringUtil.equalsIgnoreCase(tableName, "commitcomments")) {
            // Comment tables hide deleted rows unless IncludeDeleted is set or a deleted filter
            // was recorded.
            if (!includeDeleted
                    && !filterNames.contains("deleted")) {
                //don't include Deleted=true records
                whereClause += StringUtil.isEmpty(whereClause) ? "(" : " AND (";
                whereClause += "deleted=false" + ")";
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "workspaceIds")
                && filterNames.contains("administrator")) {

            // For workspaceIds, each recorded administrator value is added as its own parameter
            // with encoding turned off.
            urlBuilder.setEncoding(false);

            //WorkspaceIds with the administrator parameter
            for (int i = 0; i < filterParams.size(); i++) {
                if (StringUtil
                        .equalsIgnoreCase(filterParams
                                .get(i).name, "administrator")) {
                    urlBuilder.addParam("administrator", filterParams
                            .get(i).value);
                }
            }
        }
    }

    private void addDeletedFilter() {
        whereClause += StringUtil.isEmpty(whereClause) ? "(" : " AND (";
        // ANDed onto any existing filter, or opens a new filter when there is none.
        whereClause += "deleted=true" + ")";
    }


    public void addCommentParams(String tableName, ItemList<SelectItem> valuesClause) throws DriverException {
        // The table name must match exactly in lower case here. Each VALUES item is recorded under
        // its column's internal name, for use in template filling.
        if (tableName.equals("commitcomments")
                || tableName.equals("issuecomments")
                || tableName.equals("pullrequestcomments")) {
            for (SelectItem qp : valuesClause) {
                addParam(QueryHelper.findColumn(qp
                        .getName(), columns)
                        .getProperty("other:internalname"), qp
                        .getSource()
                        .evaluate()
                        .asString(""));
            }
        }
    }

    public boolean usedSinglePath() {
        return singlePathUsed;
    }

    public void markConsumed() {
        this.pending = false;
    }

    public boolean isFlagged() {
        return this.pending;
    }
}
