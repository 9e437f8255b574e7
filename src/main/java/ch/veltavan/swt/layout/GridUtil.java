package ch.veltavan.swt.layout;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * GridLayout tool functions
 *
 */
public class GridUtil
{
  /**
   * Excludes a control from a {@link GridLayout} and hides it.
   *
   * @param control
   * @param exclude - whether the control shall be exluded from a layout process.
   */
  public static void exclude(Control control, boolean exclude)
  {
    if (control == null)
    {
      return;
    }
    // Visibility and the GridData exclude flag are set together, so a hidden control also gives up
    // its space in a GridLayout.
    control.setVisible(!exclude);
    Object layout = control.getLayoutData();
    if (layout instanceof GridData)
    {
      ((GridData) layout).exclude = exclude;
    }
  }
}
