package ch.veltavan.ui.model.event;

import ch.veltavan.ui.model.UiWidgetModel;

/**
 * Sent when the value may have changed; listeners re-read the value. The old and new values are
 * null when the event is sent without them.
 */
public class ValueChangeEvent extends UiModelEvent
{
  private final Object oldValue;
  private final Object newValue;

  public ValueChangeEvent(UiWidgetModel<?> source)
  {
    this(source, null, null);
  }

  public ValueChangeEvent(UiWidgetModel<?> source, Object oldValue, Object newValue)
  {
    super(source);
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public Object getOldValue()
  {
    return oldValue;
  }

  public Object getNewValue()
  {
    return newValue;
  }
}
