package MiraTra;

public class MergeUpdateAction
  extends SqlAction
{
  private SqlNodeList<SqlNode> conditions;

  public MergeUpdateAction(SqlNodeList<SqlNode> expandedRows)
  {
    super(ActionType.MERGE_UPDATE);
    this.conditions = expandedRows;
  }

  public SqlNodeList<SqlNode> getConditions()
  {
    return this.conditions;
  }
}
