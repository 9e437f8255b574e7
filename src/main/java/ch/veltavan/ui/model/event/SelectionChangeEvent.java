/*
 * Selection change event, which widget binders route to selectionChanged.
 */
package ch.veltavan.ui.model.event;

import ch.veltavan.ui.model.UiWidgetModel;

public class SelectionChangeEvent extends UiModelEvent
{
  public SelectionChangeEvent(UiWidgetModel<?> source)
  {
    super(source);
  }
}
