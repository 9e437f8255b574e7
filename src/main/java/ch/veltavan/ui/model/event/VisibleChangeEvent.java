/*
 * Signals that a model's visibility changed or should be re-applied.
 */
package ch.veltavan.ui.model.event;

import ch.veltavan.ui.model.UiWidgetModel;

public class VisibleChangeEvent extends UiModelEvent
{
  public VisibleChangeEvent(UiWidgetModel<?> source)
  {
    super(source);
  }
}
