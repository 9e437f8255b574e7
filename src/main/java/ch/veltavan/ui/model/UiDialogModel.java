/*
 * Holds the function that opens a dialog; open passes it the parameter and returns its result, or
 * null when no function is set.
 */
package ch.veltavan.ui.model;

import java.util.function.Function;

public class UiDialogModel<P, R>
{
  private Function<P, R> openDialogFunction;

  public R open(P initParameter)
  {
    if (openDialogFunction != null)
    {
      return openDialogFunction.apply(initParameter);
    }
    return null;
  }

  public void setOpenDialogFunction(Function<P, R> openDialogFunction)
  {
    this.openDialogFunction = openDialogFunction;
  }
}
