package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiTextModel;

public class SwtBinder
{
  /**
   * Entry point of the fluent chain bind(model).to(text).
   */
  public SwtTextModelBinder bind(UiTextModel model)
  {
    return new SwtTextModelBinder(model);
  }
}
