package MiraTra;

public final class BinaryCondition
  extends SqlNode
{
  private final ConditionPredicate left;
  private final ConditionPredicate right;
  private final boolean negated;

  public BinaryCondition(String nodeName, ConditionPredicate leftValue, ConditionPredicate rightValue, boolean isNegated)
  {
    this(nodeName, nodeName, leftValue, rightValue, isNegated);
  }

  public BinaryCondition(String paramNodeName, String paramName, ConditionPredicate leftValue, ConditionPredicate rightValue, boolean isNegated)
  {
    super(paramNodeName, paramName, paramName != null);

    this.left = leftValue;
    this.right = rightValue;
    this.negated = isNegated;
  }

  public ConditionPredicate getLeft()
  {
    return this.left;
  }

  public ConditionPredicate getRight()
  {
    return this.right;
  }

  public boolean isNegated()
  {
    return this.negated;
  }

  @Override
  public ConditionPredicate toCondition()
  {
    return this;
  }

  @Override
  public boolean isDirty()
  {
    if ((this.left != null) && (this.right != null)) {
      return (this.left.isDirty()) && (this.right.isDirty());
    }
    return false;
  }

  @Override
  public SqlValue getSource()
  {
    if (!isDirty()) {
      return SqlValue.nullValue();
    }

    SqlValue paramValue1 = this.left.getSource();
    SqlValue paramValue2 = this.right.getSource();
    boolean paramValue1IsNull;

    if ((paramValue1 == null) || (ValueType.NULL == paramValue1.getType())) {
      paramValue1IsNull = true;
    } else {
      paramValue1IsNull = false;
    }

    boolean paramValue2IsNull;

    if ((paramValue2 == null) || (ValueType.NULL == paramValue2.getType())) {
      paramValue2IsNull = true;
    } else {
      paramValue2IsNull = false;
    }

    int returnNull;

    if ((paramValue1IsNull) && (paramValue2IsNull)) {
      returnNull = 0;
    }
    else {
      if (paramValue1IsNull != paramValue2IsNull)
      {
        returnNull = 1;
      }
      else
      {
        returnNull = paramValue1.equals(paramValue2) ? 0 : 1;
      }
    }
    if (this.negated) {
      returnNull = returnNull != 0 ? 0 : 1;
    }

    return returnNull != 0 ? SqlValue.trueValue() : SqlValue.falseValue();
  }

  @Override
  public Object clone()
  {
    BinaryCondition paramSqlBinaryCondition = new BinaryCondition(getNodeName(), getAlias(), this.left, this.right, this.negated);

    paramSqlBinaryCondition.copyFrom(this);

    return paramSqlBinaryCondition;
  }

  @Override
  public boolean isNamed(String name)
  {
    return (name != null) && (name.equalsIgnoreCase(getNodeName()));
  }
}
