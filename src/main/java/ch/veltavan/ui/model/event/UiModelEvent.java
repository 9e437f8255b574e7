package ch.veltavan.ui.model.event;

import ch.veltavan.ui.model.UiWidgetModel;

/**
 * Base of the events a model sends to its listeners; it holds the sending model.
 */
public abstract class UiModelEvent
{
  private final UiWidgetModel<?> source;

  protected UiModelEvent(UiWidgetModel<?> source)
  {
    this.source = source;
  }

  public UiWidgetModel<?> getSource()
  {
    return source;
  }
}
