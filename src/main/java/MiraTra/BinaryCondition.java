/*
 * Models a two-operand condition node whose value compares the sources of its left and right
 * predicates, optionally inverted by the negated flag. getSource evaluates both operands on every
 * call, and clone rebuilds the node from the same operand references before copying the base
 * state.
 */
package MiraTra;

public final class BinaryCondition
  extends SqlNode
{
  private final ConditionPredicate left;
  private final ConditionPredicate right;
  private final boolean negated;

  /**
   * Uses the node name as the alias as well, so the alias flag passed to the base is true whenever
   * nodeName is non-null.
   */
  public BinaryCondition(String nodeName, ConditionPredicate leftValue, ConditionPredicate rightValue, boolean isNegated)
  {
    this(nodeName, nodeName, leftValue, rightValue, isNegated);
  }

  public BinaryCondition(String nodeName, String alias, ConditionPredicate leftValue, ConditionPredicate rightValue, boolean isNegated)
  {
    super(nodeName, alias, alias != null);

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
    // Dirty only when both operands exist and both are dirty; a missing operand makes the node
    // clean.
    if ((this.left != null) && (this.right != null)) {
      return (this.left.isDirty()) && (this.right.isDirty());
    }
    return false;
  }

  @Override
  public SqlValue getSource()
  {
    // A clean node, including one with a null operand, yields the SQL null value without
    // evaluating either side.
    if (!isDirty()) {
      return SqlValue.nullValue();
    }

    SqlValue leftValue = this.left.getSource();
    SqlValue rightValue = this.right.getSource();
    boolean leftIsNull;

    if ((leftValue == null) || (ValueType.NULL == leftValue.getType())) {
      leftIsNull = true;
    } else {
      leftIsNull = false;
    }

    boolean rightIsNull;

    if ((rightValue == null) || (ValueType.NULL == rightValue.getType())) {
      rightIsNull = true;
    } else {
      rightIsNull = false;
    }

    // Result 1 maps to true and 0 to false. Both sides null gives 0, exactly one null gives 1, and
    // otherwise 1 only if the values differ, so 5 against 5 is false and 5 against null is true;
    // negation swaps the outcome.
    int result;

    if ((leftIsNull) && (rightIsNull)) {
      result = 0;
    }
    else {
      if (leftIsNull != rightIsNull)
      {
        result = 1;
      }
      else
      {
        result = leftValue.equals(rightValue) ? 0 : 1;
      }
    }
    if (this.negated) {
      result = result != 0 ? 0 : 1;
    }

    return result != 0 ? SqlValue.trueValue() : SqlValue.falseValue();
  }

  @Override
  public Object clone()
  {
    BinaryCondition copy = new BinaryCondition(getNodeName(), getAlias(), this.left, this.right, this.negated);

    copy.copyFrom(this);

    return copy;
  }

  @Override
  public boolean isNamed(String name)
  {
    // Matching ignores case and checks the node name, not the alias.
    return (name != null) && (name.equalsIgnoreCase(getNodeName()));
  }
}
