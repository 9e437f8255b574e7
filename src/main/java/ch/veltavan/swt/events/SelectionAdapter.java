package ch.veltavan.swt.events;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Shares the simple name of the SWT adapter it extends, so SelectionAdapter in this file means
 * this subclass. Both factories override only widgetSelected, so widgetDefaultSelected stays the
 * inherited no-op.
 */
public class SelectionAdapter extends org.eclipse.swt.events.SelectionAdapter
{
  /**
   * A selection listener similar to {@link SelectionAdapter#widgetSelected(SelectionEvent)}.
   * It just is up to a lambda
   * @param consumer the implementation of the needed {@link SelectionListener}
   * @return a newly created {@link SelectionListener}
   */
  public static SelectionListener onWidgetSelected(Consumer<SelectionEvent> consumer)
  {
    return new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        consumer.accept(e);
      }
    };
  }

  /**
   * A selection listener which runs the given runnable on widgetSelected, ignoring the SelectionEvent.
   * @param runnable the implementation of the needed {@link SelectionListener}
   * @return a newly created {@link SelectionListener}
   */
  public static SelectionListener onWidgetSelected(Runnable runnable)
  {
    return new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // The event is dropped; use the Consumer overload when the handler needs it.
        runnable.run();
      }
    };
  }
}
