package ch.veltavan.swt.table;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Font/height handling for {@link TableViewer} cells.
 */
public class CellViewerFont
{
  /**
   * SWT event type that a table was resized; only send if we cannot grow bigger,
   * but need more space for vertical text fit
   *
   * @see #resizeViewerFont(ColumnViewer)
   */
  public static final int FONT_RESIZE = 301;

  /**
   * Installs font resize event into a viewer
   * <p>
   * It ensures that the viewer asks for enough space to show its content properly.
   * This is especially useful to ensure that cell content expanders can expand on
   * viewers shown in {@link TableComposite} instances.
   *
   * @param viewer
   */
  public static void resizeViewerFont(ColumnViewer viewer)
  {
    // Padding in pixels added below the measured text height of every row.
    int additionalRowVerticalPixelPlace = 6;
    viewer.getControl().addListener(SWT.MeasureItem, evt ->
    {
      int requiredHeight = getTextHeight(evt);

      // A row is never shrunk. E.g. text 15, padding 6 and a current height of 18 give 21.
      int newHeight = Math.max(evt.height, requiredHeight + additionalRowVerticalPixelPlace);

      int difference = newHeight - evt.height;
      evt.height = newHeight;

      // Only growth of more than 3 pixels notifies the surrounding TableComposite, so small
      // differences cause no relayout.
      boolean resizeSurroundingTable = difference > 3;
      if (resizeSurroundingTable)
      {
        // Posted to run after the current measure pass rather than inside it.
        async(() ->
        {
          Event event = new Event();
          event.item = viewer.getControl();
          getTableComposite(viewer).ifPresent(table -> table.notifyListeners(FONT_RESIZE, event));
        });
      }
    });
  }

  private static int getTextHeight(Event evt)
  {
    // Null for items that are neither table nor tree items; the blank check below covers that.
    String code = getItemText(evt);
    if (StringUtils.isBlank(code))
    {
      code = "ivy.case"; // we require some vertical space, even if the table is empty
    }
    Point size = evt.gc.textExtent(code);
    return size.y;
  }

  private static String getItemText(Event evt)
  {
    if (evt.item instanceof TableItem)
    {
      return ((TableItem)evt.item).getText(evt.index);
    }
    else if (evt.item instanceof TreeItem)
    {
      return ((TreeItem)evt.item).getText(evt.index);
    }
    return null;
  }

  private static void async(Runnable runnable)
  {
    Display.getCurrent().asyncExec(runnable);
  }

  private static Optional<TableComposite<?>> getTableComposite(ColumnViewer viewer)
  {
    Control control = viewer.getControl();
    // Starts at the parent, so the viewer control itself is never matched; empty when no ancestor
    // is a TableComposite.
    do
    {
      control = control.getParent();
    }
    while (control != null && !(control instanceof TableComposite));
    return Optional.ofNullable((TableComposite<?>)control);
  }
}
