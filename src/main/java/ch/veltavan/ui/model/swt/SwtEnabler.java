/*
 * Enables or disables an SWT control and, when it is a Composite, every descendant by recursing
 * through getChildren, so nested controls follow their container's state.
 */
package ch.veltavan.ui.model.swt;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SwtEnabler
{
  private final Control ui;

  public SwtEnabler(Control ui)
  {
    this.ui = ui;
  }

  public void setEnabled(boolean enabled)
  {
    setEnabled(ui, enabled);
  }

  private void setEnabled(Control control, boolean enabled)
  {
    control.setEnabled(enabled);

    if (control instanceof Composite)
    {
      Composite composite = (Composite) control;

      for (Control child : composite.getChildren())
      {
        setEnabled(child, enabled);
      }
    }
  }
}
