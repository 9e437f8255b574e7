/*
 * Picks the SWT binder that matches the model type through overloads; each call creates a new
 * binder holding the given model.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiCheckboxModel;
import ch.veltavan.ui.model.UiGroupModel;
import ch.veltavan.ui.model.UiTextModel;

public class SwtBinder
{
  public SwtTextModelBinder bind(UiTextModel model)
  {
    return new SwtTextModelBinder(model);
  }

  public SwtCheckboxModelBinder bind(UiCheckboxModel model)
  {
    return new SwtCheckboxModelBinder(model);
  }

  public SwtGroupModelBinder bind(UiGroupModel model)
  {
    return new SwtGroupModelBinder(model);
  }
}
