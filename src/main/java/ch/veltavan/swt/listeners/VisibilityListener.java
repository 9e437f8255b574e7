package ch.veltavan.swt.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Let you listen for changes on visibility of SWT widgets.
 *
 */
public abstract class VisibilityListener implements Listener
{
  /**
   * Registers this listener for both events; handleEvent tells them apart by event type.
   */
  public void installOn(Control control)
  {
    control.addListener(SWT.Show, this);
    control.addListener(SWT.Hide, this);
  }

  @Override
  public void handleEvent(Event event)
  {
    Widget widget = event.widget;
    if (widget instanceof Control)
    {
      Control control = (Control) widget;
      // Only Show and Hide are registered by installOn, so anything other than SWT.Show is
      // reported as hidden.
      boolean visible = event.type == SWT.Show;
      handleVisible(control, visible);
    }
  }

  /**
   * This method is notified for each visibility switch
   *
   * @param control
   * @param visible
   */
  protected abstract void handleVisible(Control control, boolean visible);
}
