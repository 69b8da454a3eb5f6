package MiraTra;

public class BitbucketQueryFilter extends QueryFilter
{
  private SqlStatement statement;
  private BitbucketQueryBuilder builder;

  @Override
  protected FilterResult prepare(SqlStatement paramFilter)
  {
    this.statement = paramFilter;
    this.builder = new BitbucketQueryBuilder();
    this.builder.configure(OperationType.SELECT);
    this.builder.configure(this.statement.getTable().getReference());
    String tableName = this.statement.getTable().getName();
    String providerkey = this.statement.getTable().getProviderKey();
    String namespace = this.statement.getNamespace();

    try {
      this.builder.configure(SchemaResolver.resolve(context, providerkey, tableName, namespace, true, false));

      this.builder.configure(SchemaResolver.resolve(context, this.builder.getTableName()));
    }
    catch (ProviderException ex) {
      this.builder.configure((TableMetadata) null);
    }

    return super.prepare(paramFilter);
  }

  @Override
  protected boolean supportsSort(OrderByInfo paramFilterInfo, FilterOptions paramFilterOptions)
  {
    return this.builder.canSortRemotely(this.statement);
  }

  @Override
  protected boolean supportsCondition(ConditionPredicate paramIConditionPredicate, FilterOptions paramFilterOptions)
  {
    if ((paramIConditionPredicate instanceof CompoundCondition))
    {
      CompoundCondition conditionalPredicate = (CompoundCondition)paramIConditionPredicate;

      boolean paramFilterOps = supportsCondition(conditionalPredicate.getLeft(), paramFilterOptions);
      boolean filterRemote = supportsCondition(conditionalPredicate.getRight(), paramFilterOptions);

      if ((paramFilterOps) && (filterRemote))
      {
        if ((conditionalPredicate.getOperator() == LogicalOperator.Or) && (!this.builder.isFlagged()))
        {
          evaluateLocally(paramIConditionPredicate, Clause.Where);
          return false;
        }
        return true;
      }

      return false;
    }
    if ((paramIConditionPredicate instanceof NotCondition))
    {
      NotCondition conditionInverse = (NotCondition)paramIConditionPredicate;

      if ((conditionInverse.getOperand() instanceof WrappedCondition)) {
        evaluateLocally(((WrappedCondition)conditionInverse.getOperand()).getInverse(), Clause.Where);
      }
      else {
        evaluateLocally(paramIConditionPredicate, Clause.Where);
      }
      return false;
    }


    if ((paramIConditionPredicate instanceof WrappedCondition))
    {
      WrappedCondition conditionTrue = (WrappedCondition)paramIConditionPredicate;

      evaluateLocally(conditionTrue.getCondition(), Clause.Where);
      return false;
    }

    if ((paramIConditionPredicate instanceof ComparisonCondition))
    {
      ComparisonCondition conditionComparison = (ComparisonCondition)paramIConditionPredicate;

      ColumnResult paramExpressionNode = null;

      ColumnResult wsbColumnInfo = null;
      try
      {
        ColumnInfo schemaColumn;
        if ((conditionComparison.getLeft() instanceof ColumnReference))
        {
          paramExpressionNode = (ColumnResult)SchemaResolver.resolve((ColumnReference)conditionComparison.getLeft(), new ColumnResult(), this.builder.getColumnMap(), null);
          schemaColumn = paramExpressionNode.getColumn();
          if (!TextUtil.parseBoolean(schemaColumn.getAttribute("other:filterable"), false))
          {
            evaluateLocally(paramIConditionPredicate, Clause.Where);
            return false;
          }
        }

        if ((conditionComparison.getRight() instanceof LiteralValue))
        {
          wsbColumnInfo = (ColumnResult)SchemaResolver.resolve((LiteralValue)conditionComparison.getRight(), new ColumnResult());
        }
        else if ((conditionComparison.getRight() instanceof ParameterValue))
        {
          if ((paramExpressionNode != null) && (TextUtil.parseBoolean(paramExpressionNode.getColumn().getAttribute("other:pathparam"), false))) {
            evaluateLocally(paramIConditionPredicate, Clause.Where);
            return false;
          }
          wsbColumnInfo = (ColumnResult)SchemaResolver.resolve((ParameterValue)conditionComparison.getRight(), new ColumnResult());
        }
      }
      catch (ProviderException ex)
      {
        evaluateLocally(paramIConditionPredicate, Clause.Where);
        return false;
      }

      if ((paramExpressionNode == null) || (wsbColumnInfo == null)) {
        evaluateLocally(paramIConditionPredicate, Clause.Where);
        return false;
      }

      ColumnInfo col = paramExpressionNode.getColumn();

      String operator = this.builder.operatorFor(conditionComparison, col, col.getDataType());

      if (TextUtil.isEqual(operator, "skipcriteria"))
      {
        evaluateLocally(paramIConditionPredicate, Clause.Where);
        return false;
      }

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

    return super.supportsCondition(paramIConditionPredicate, paramFilterOptions);
  }

  @Override
  protected Object resolveComparison(ComparisonCondition paramComparison, ColumnSpec columnSpecification, String paramErrorCode)
    throws ProviderException
  {
    if (isKeyColumn(columnSpecification.getTableName(), paramErrorCode)) {
      return new Selectivity(Selectivity.Level.Ultimate, -1);
    }
    return super.resolveComparison(paramComparison, columnSpecification, paramErrorCode);
  }

  private boolean isKeyColumn(String paramSchemaName, String proc)
  {
    if (TextUtil.equalsIgnoreCase(paramSchemaName, "CommitComments")) {
      return TextUtil.equalsIgnoreCase(proc, "CommitHash");
    }
    if (TextUtil.equalsIgnoreCase(paramSchemaName, "IssueComments")) {
      return TextUtil.equalsIgnoreCase(proc, "IssueId");
    }
    if (TextUtil.equalsIgnoreCase(paramSchemaName, "PullRequestComments")) {
      return TextUtil.equalsIgnoreCase(proc, "PullRequestId");
    }
    if (TextUtil.equalsIgnoreCase(paramSchemaName, "PullRequests")) {
      return TextUtil.equalsIgnoreCase(proc, "State");
    }
    if (TextUtil.equalsIgnoreCase(paramSchemaName, "Workspaces")) {
      return TextUtil.equalsIgnoreCase(proc, "Slug");
    }
    return false;
  }
}
