package ch.veltavan.swt.layout;

import ch.veltavan.log.Logger;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public class GridSize
{
  private final static Logger LOGGER = Logger.getLogger(GridSize.class);

  /**
   * Ensures the same width of two compovents. If one gets resized, the other component also gets the
   * same width.
   */
  public static void sync(Control reference, Control target)
  {
    reference.addListener(SWT.Resize, evt -> {
      var referenceWidth = width(reference);
      apply(target, referenceWidth);
    });
  }

  /**
   * Variant of {@link #sync(Control, Control)}. Accounts for extra space taken with drop-down toggle.
   */
  public static void sync(ComboViewer reference, ComboViewer target)
  {
    // The listener sits on the reference combo's parent, so it fires when the surrounding area
    // resizes.
    reference.getControl().getParent().addListener(SWT.Resize, evt -> {
      var referenceWidth = width(reference.getCombo());
      int extraSpaceDropToggle = 0;
      if (SystemUtils.IS_OS_LINUX)
      {
        // The drop-down toggle's width is subtracted from the hint. A 200 px reference gives 180
        // on Linux and 174 on Windows. Other systems subtract 0.
        extraSpaceDropToggle = 20;
      }
      if (SystemUtils.IS_OS_WINDOWS)
      {
        extraSpaceDropToggle = 26;
      }
      apply(target.getCombo(), referenceWidth - extraSpaceDropToggle);
    });
  }

  private static int width(Control control)
  {
    Point size = control.getSize();
    // Before the first layout the size can still be 0, so the preferred size is used instead.
    if (size.x <= 0)
    {
      size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }
    return size.x;
  }

  private static void apply(Control target, int widthHint)
  {
    // Only targets with GridData take the hint. Any other layout data is only logged, and the
    // width stays unsynchronized.
    Object layout = target.getLayoutData();
    if (layout instanceof GridData)
    {
      ((GridData) layout).widthHint = widthHint;
      // requires parent layout! otherwise not applied.
      target.getParent().layout(true);
    }
    else
    {
      LOGGER.error(
              "Failed to synchronize grid size. Target '" + target + "' has no gridy layout data, but " + layout);
    }
  }

}
