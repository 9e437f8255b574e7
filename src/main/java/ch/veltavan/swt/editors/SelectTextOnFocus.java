package ch.veltavan.swt.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Listens for focus changes to select any text and clears the selection when losing focus. We need this because
 * {@link org.eclipse.jface.viewers.TextCellEditor} doesn't.
 */
public class SelectTextOnFocus implements Listener
{
  /**
   * Installs a new listener to the given control.
   *
   * @param textControl
   */
  public static void installFor(Text textControl)
  {
    // A single instance serves both events; it holds no state, so it can be shared.
    SelectTextOnFocus listener = new SelectTextOnFocus();
    textControl.addListener(SWT.FocusIn, listener);
    textControl.addListener(SWT.FocusOut, listener);
  }

  @Override
  public void handleEvent(Event e)
  {
    switch (e.type)
    {
      case SWT.FocusIn:
        // The cast holds because installFor only registers this listener on Text controls.
        Text t = (Text) e.widget;
        t.selectAll();
        break;

      case SWT.FocusOut:
        ((Text) e.widget).clearSelection();
        break;

      default:
        break;
    }
  }
}
