/*
 * Returns the largest numeric argument as text; an empty argument list gives zero.
 */
package MiraTra;

import java.math.BigDecimal;

public class MaxFunction
  implements ScalarFunction
{
  @Override
  public String evaluate(String[] args, String[] options)
    throws ProviderException
  {
    BigDecimal max = BigDecimal.ZERO;

    for (int i = 0; i < args.length; i++) {
      BigDecimal value = DecimalUtil.parse(args[i], BigDecimal.ZERO);

      // The first value seeds the maximum, so arguments -5 and -2 give -2, not 0.
      if (i == 0) {
        max = value;
      }
      else
        max = max.max(value);
    }
    return DecimalUtil.format(max);
  }
}
