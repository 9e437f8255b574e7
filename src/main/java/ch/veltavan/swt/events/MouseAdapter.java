/*
 * Builds SWT mouse listeners from lambdas. Each factory returns an adapter that overrides one
 * callback to hand the event to the consumer, and the other mouse callbacks keep the inherited
 * empty behaviour.
 */
package ch.veltavan.swt.events;

import java.util.function.Consumer;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class MouseAdapter extends org.eclipse.swt.events.MouseAdapter
{
  public static MouseListener onMouseDown(Consumer<MouseEvent> consumer)
  {
    return new MouseAdapter()
    {
      @Override
      public void mouseDown(MouseEvent e)
      {
        consumer.accept(e);
      }
    };
  }

  public static MouseListener onDoubleClick(Consumer<MouseEvent> consumer)
  {
    return new MouseAdapter()
    {
      @Override
      public void mouseDoubleClick(MouseEvent e)
      {
        consumer.accept(e);
      }
    };
  }
}
