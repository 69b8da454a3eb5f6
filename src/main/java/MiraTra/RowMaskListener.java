package MiraTra;

public abstract interface RowMaskListener
  extends DataListener
{
  public abstract void filterRows(int start, int count, boolean[] mask);
}
