/*
 * Binds a UiGroupModel to an SWT Composite using only the shared control binding of the base
 * class; no group-specific behaviour is added.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiGroupModel;

import org.eclipse.swt.widgets.Composite;

public class SwtGroupModelBinder extends SwtModelBinder<UiGroupModel>
{
  public static class SwtGroupToCompositeBinder extends SwtControlBinder<SwtGroupToCompositeBinder, UiGroupModel, Composite>
  {
    /**
     * Package-private, so only classes in this package can create this binder directly.
     */
    SwtGroupToCompositeBinder(UiGroupModel model)
    {
      super(model);
    }

    @Override
    protected SwtGroupToCompositeBinder to(Composite composite)
    {
      super.to(composite);
      return this;
    }
  }

  /**
   * Package-private, so group binders are created only from within this package.
   */
  SwtGroupModelBinder(UiGroupModel model)
  {
    super(model);
  }

  public SwtGroupToCompositeBinder to(Composite composite)
  {
    return new SwtGroupToCompositeBinder(model).to(composite);
  }
}
