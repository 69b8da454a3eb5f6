/*
 * Decides which WHERE conditions and sorts can be pushed to a remote query builder and which must
 * be evaluated locally. prepare must run first: it creates the builder and configures it from the
 * statement's table and resolved schema, and the later checks read both the builder and the stored
 * statement. supportsCondition walks compound conditions recursively, sends unsupported parts to
 * evaluateLocally, and may flag the builder, which lets OR conditions be pushed. resolveComparison
 * gives fixed per-table key columns the top selectivity.
 */
package MiraTra;

public class BitbucketQueryFilter extends QueryFilter
{
  private SqlStatement statement;
  private BitbucketQueryBuilder builder;

  @Override
  protected FilterResult prepare(SqlStatement statement)
  {
    this.statement = statement;
    this.builder = new BitbucketQueryBuilder();
    this.builder.configure(OperationType.SELECT);
    this.builder.configure(this.statement.getTable().getReference());
    String tableName = this.statement.getTable().getName();
    String providerKey = this.statement.getTable().getProviderKey();
    String namespace = this.statement.getNamespace();

    try {
      // Schema is resolved twice: first from provider key, table name and namespace, then by the
      // builder's own table name. A provider failure leaves the builder with null table metadata
      // instead of failing prepare.
      this.builder.configure(SchemaResolver.resolve(context, providerKey, tableName, namespace, true, false));

      this.builder.configure(SchemaResolver.resolve(context, this.builder.getTableName()));
    }
    catch (ProviderException ex) {
      this.builder.configure((TableMetadata) null);
    }

    return super.prepare(statement);
  }

  @Override
  protected boolean supportsSort(OrderByInfo info, FilterOptions options)
  {
    return this.builder.canSortRemotely(this.statement);
  }

  @Override
  protected boolean supportsCondition(ConditionPredicate condition, FilterOptions options)
  {
    if (condition instanceof CompoundCondition)
    {
      CompoundCondition compound = (CompoundCondition)condition;

      // Both sides are checked before the OR test, so flags set while checking the operands count
      // toward whether this OR may be pushed.
      boolean leftSupported = supportsCondition(compound.getLeft(), options);
      boolean rightSupported = supportsCondition(compound.getRight(), options);

      if (leftSupported && rightSupported)
      {
        // An OR whose sides are both supported is still evaluated locally as a whole unless the
        // builder has been flagged.
        if ((compound.getOperator() == LogicalOperator.Or) && (!this.builder.isFlagged()))
        {
          evaluateLocally(condition, Clause.Where);
          return false;
        }
        return true;
      }

      return false;
    }
    if (condition instanceof NotCondition)
    {
      NotCondition negation = (NotCondition)condition;

      // A negated wrapped condition is replaced by the wrapped condition's inverse for local
      // evaluation; any other NOT is evaluated locally as given.
      if (negation.getOperand() instanceof WrappedCondition) {
        evaluateLocally(((WrappedCondition)negation.getOperand()).getInverse(), Clause.Where);
      }
      else {
        evaluateLocally(condition, Clause.Where);
      }
      return false;
    }


    if (condition instanceof WrappedCondition)
    {
      WrappedCondition wrapped = (WrappedCondition)condition;

      evaluateLocally(wrapped.getCondition(), Clause.Where);
      return false;
    }

    if (condition instanceof ComparisonCondition)
    {
      ComparisonCondition comparison = (ComparisonCondition)condition;

      ColumnResult columnResult = null;

      ColumnResult valueResult = null;
      try
      {
        ColumnInfo schemaColumn;
        if (comparison.getLeft() instanceof ColumnReference)
        {
          columnResult = (ColumnResult)SchemaResolver.resolve((ColumnReference)comparison.getLeft(), new ColumnResult(), this.builder.getColumnMap(), null);
          schemaColumn = columnResult.getColumn();
          // A column whose filterable attribute is missing or not true forces local evaluation.
          if (!TextUtil.parseBoolean(schemaColumn.getAttribute("other:filterable"), false))
          {
            evaluateLocally(condition, Clause.Where);
            return false;
          }
        }

        if (comparison.getRight() instanceof LiteralValue)
        {
          valueResult = (ColumnResult)SchemaResolver.resolve((LiteralValue)comparison.getRight(), new ColumnResult());
        }
        else if (comparison.getRight() instanceof ParameterValue)
        {
          // A parameter compared against a path-parameter column is not pushed down.
          if ((columnResult != null) && (TextUtil.parseBoolean(columnResult.getColumn().getAttribute("other:pathparam"), false))) {
            evaluateLocally(condition, Clause.Where);
            return false;
          }
          valueResult = (ColumnResult)SchemaResolver.resolve((ParameterValue)comparison.getRight(), new ColumnResult());
        }
      }
      catch (ProviderException ex)
      {
        evaluateLocally(condition, Clause.Where);
        return false;
      }

      // Null here means the left side was not a column reference or the right side was neither a
      // literal nor a parameter.
      if ((columnResult == null) || (valueResult == null)) {
        evaluateLocally(condition, Clause.Where);
        return false;
      }

      ColumnInfo col = columnResult.getColumn();

      String operator = this.builder.operatorFor(comparison, col, col.getDataType());

      if (TextUtil.isEqual(operator, "skipcriteria"))
      {
        evaluateLocally(condition, Clause.Where);
        return false;
      }

      // Order matters: a column with UUID in its name is only partially supported even if it is a
      // path parameter, and the ~ and !~ operators are partial except on UserEmail. The builder is
      // flagged only for path-parameter columns and for Administrator on WorkspaceIds.
      if (TextUtil.contains(col.getName(), "UUID", true))
      {
        setSupportLevel(SupportLevel.Partial);
      }
      else if (((TextUtil.isEqual(operator, "~")) || (TextUtil.isEqual(operator, "!~"))) && (!TextUtil.equalsIgnoreCase(col.getName(), "UserEmail")))
      {
        setSupportLevel(SupportLevel.Partial);
      }
      else if (TextUtil.toBoolean(col.getAttribute("other:pathparam"), false))
      {
        this.builder.flag();
      }
      else if ((TextUtil.equalsIgnoreCase(this.builder.getTableName(), "WorkspaceIds")) && (TextUtil.equalsIgnoreCase(col.getName(), "Administrator")))
      {
        this.builder.flag();
      }
    }

    return super.supportsCondition(condition, options);
  }

  @Override
  protected Object resolveComparison(ComparisonCondition comparison, ColumnSpec column, String columnName)
    throws ProviderException
  {
    // Key columns get the top selectivity level without consulting the base class.
    if (isKeyColumn(column.getTableName(), columnName)) {
      return new Selectivity(Selectivity.Level.Ultimate, -1);
    }
    return super.resolveComparison(comparison, column, columnName);
  }

  /**
   * Maps each listed table to its single key column, case-insensitively; unlisted tables have
   * none.
   */
  private boolean isKeyColumn(String tableName, String columnName)
  {
    if (TextUtil.equalsIgnoreCase(tableName, "CommitComments")) {
      return TextUtil.equalsIgnoreCase(columnName, "CommitHash");
    }
    if (TextUtil.equalsIgnoreCase(tableName, "IssueComments")) {
      return TextUtil.equalsIgnoreCase(columnName, "IssueId");
    }
    if (TextUtil.equalsIgnoreCase(tableName, "PullRequestComments")) {
      return TextUtil.equalsIgnoreCase(columnName, "PullRequestId");
    }
    if (TextUtil.equalsIgnoreCase(tableName, "PullRequests")) {
      return TextUtil.equalsIgnoreCase(columnName, "State");
    }
    if (TextUtil.equalsIgnoreCase(tableName, "Workspaces")) {
      return TextUtil.equalsIgnoreCase(columnName, "Slug");
    }
    return false;
  }
}
