/*
 * Signals that a model's enabled state changed or should be re-applied.
 */
package ch.veltavan.ui.model.event;

import ch.veltavan.ui.model.UiWidgetModel;

public class EnableChangeEvent extends UiModelEvent
{
  public EnableChangeEvent(UiWidgetModel<?> source)
  {
    super(source);
  }
}
