/*
 * Base for model binders that keeps the model for subclasses.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiWidgetModel;

public class SwtModelBinder <M extends UiWidgetModel<M>>
{
  protected M model;

  protected SwtModelBinder(M model)
  {
    this.model = model;
  }
}
