package ch.veltavan.swt.theme;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Group;

public class SwtThemeFix {

  /**
   * Lets the group take over the background color its parent paints with.
   * @param group
   */
  public static void inheritBackground(Group group) {
    // Reapplied on every parent paint, so later parent background changes are followed, until the
    // group is disposed.
    PaintListener inherit = e -> group.setBackground(e.gc.getBackground());
    group.getParent().addPaintListener(inherit);
    group.addDisposeListener(e -> group.getParent().removePaintListener(inherit));
  }
}
