/*
 * Label model whose text is fetched from the supplier on each getText call rather than stored.
 */
package ch.veltavan.ui.model;

import java.util.function.Supplier;

/**
 * Label builder
 *
 */
public class UiLabelModel
  extends UiWidgetModel<UiLabelModel>
{
  private Supplier<String> supplier;

  public UiLabelModel(Supplier<String> supplier)
  {
    this.supplier = supplier;
  }

  public String getText()
  {
    return supplier.get();
  }

}
