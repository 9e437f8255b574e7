package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiDialogModel;

import java.util.function.Function;

/**
 * This utility class is a helper class to bind an {@link UiDialogModel} to a Eclipse SWT
 * {@link org.eclipse.swt.widgets.Dialog Dialog}.
 *
 * @param <P> open parameter of the dialog window
 * @param <R> return type of the dialog window
 */
public class SwtDialogModelBinder<P, R>
{
  private UiDialogModel<P, R> model;

  public SwtDialogModelBinder(UiDialogModel<P, R> model)
  {
    this.model = model;
  }

  public SwtOpenDialogFunctionBinder<P, R> to(Function<P, R> openDialogFunction)
  {
    return new SwtOpenDialogFunctionBinder<>(model).to(openDialogFunction);
  }

  private static class SwtOpenDialogFunctionBinder<P, R>
  {
    private UiDialogModel<P, R> model;

    public SwtOpenDialogFunctionBinder(UiDialogModel<P, R> model)
    {
      this.model = model;
    }

    /**
     * Binding only registers the function on the model. The returned binder keeps no other state
     * and only allows chaining.
     */
    public SwtOpenDialogFunctionBinder<P, R> to(Function<P, R> openDialogFunction)
    {
      model.setOpenDialogFunction(openDialogFunction);
      return this;
    }
  }
}
