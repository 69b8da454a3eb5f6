/*
 * Listener given a boolean mask for count rows beginning at start.
 */
package MiraTra;

public interface RowMaskListener
  extends DataListener
{
  void filterRows(int start, int count, boolean[] mask);
}
