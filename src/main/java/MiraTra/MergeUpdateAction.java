/*
 * SQL action of merge-update type that carries the condition node list given at construction.
 */
package MiraTra;

public class MergeUpdateAction
  extends SqlAction
{
  private SqlNodeList<SqlNode> conditions;

  public MergeUpdateAction(SqlNodeList<SqlNode> conditions)
  {
    super(ActionType.MERGE_UPDATE);
    this.conditions = conditions;
  }

  public SqlNodeList<SqlNode> getConditions()
  {
    return this.conditions;
  }
}
