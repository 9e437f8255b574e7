package ch.veltavan.swt.editors;

import static ch.veltavan.swt.editors.TraverseKeyListener.TableCellNavigator.Direction.DOWN;
import static ch.veltavan.swt.editors.TraverseKeyListener.TableCellNavigator.Direction.NEXT;
import static ch.veltavan.swt.editors.TraverseKeyListener.TableCellNavigator.Direction.PREVIOUS;
import static ch.veltavan.swt.editors.TraverseKeyListener.TableCellNavigator.Direction.UP;

import ch.veltavan.api.API;
import ch.veltavan.swt.editors.TraverseKeyListener.TableCellNavigator.Direction;

import java.util.EnumSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Control;

/**
 * Listens for traverse key events and translates these into moves to cells of a table.
 */
@SuppressWarnings("nls")
public class TraverseKeyListener implements TraverseListener
{
  /**
   * Allows to navigate between cells of a table.
   */
  public static interface TableCellNavigator
  {
    /**
     * Enumeration representing the key direction in which to search for a cell
     */
    public static enum Direction {
      /** Move to the next cell */
      NEXT,

      /** Move to the previous cell */
      PREVIOUS,

      /** Move to the cell from the row above */
      UP,

      /** Move to the cell from the row below */
      DOWN}

    /**
     * Move the cursor to the specified direction.
     *
     * @param direction
     */
    void moveToCell(Direction direction);
  }

  /**
   * Tab-only navigation; the nested loop in AbstractColumnViewerCellNavigator also uses it to
   * decide whether to skip cells that are not editable.
   */
  public static final EnumSet<TableCellNavigator.Direction> NEXT_AND_PREVIOUS = EnumSet.of(NEXT, PREVIOUS);
  public static final EnumSet<TableCellNavigator.Direction> ALL = EnumSet.allOf(Direction.class);
  public static final EnumSet<TableCellNavigator.Direction> ALL_BUT_NOT_NEXT = EnumSet.complementOf(EnumSet.of(NEXT));
  public static final EnumSet<TableCellNavigator.Direction> ALL_BUT_NOT_PREVIOUS = EnumSet.complementOf(EnumSet
          .of(PREVIOUS));

  private final Control columnEditor;
  private final TableCellNavigator cellNavigator;
  private final EnumSet<TableCellNavigator.Direction> supportedDirections;

  private TraverseKeyListener(Control columnEditor, TableCellNavigator cellNavigator,
          EnumSet<Direction> supportedDirections)
  {
    API.checkParameterNotNull(columnEditor, "columnEditor");
    API.checkParameterNotNull(cellNavigator, "cellNavigator");
    API.checkParameterNotNull(supportedDirections, "supportedDirections");

    this.columnEditor = columnEditor;
    this.cellNavigator = cellNavigator;
    this.supportedDirections = supportedDirections;
  }

  /**
   * Installs this listener to the column editor to listens to the arrow keys (up, down) and tab key.
   *
   * @param columnEditor text control for a column
   * @param cellNavigator traversal to the cells
   */
  public static void install(Control columnEditor, TableCellNavigator cellNavigator)
  {
    installFor(columnEditor, cellNavigator, ALL);
  }

  /**
   * Installs this listener to the column editor to listens for the tab key only.
   *
   * @param columnEditor text control for a column
   * @param cellNavigator traversal to the cells
   */
  public static void installForNextAndPreviousOnly(Control columnEditor, TableCellNavigator cellNavigator)
  {
    installFor(columnEditor, cellNavigator, NEXT_AND_PREVIOUS);
  }

  public static void installFor(Control columnEditor, TableCellNavigator cellNavigator,
          EnumSet<Direction> supportedDirections)
  {
    columnEditor.addTraverseListener(new TraverseKeyListener(columnEditor, cellNavigator, supportedDirections));
  }

  @Override
  public void keyTraversed(TraverseEvent e)
  {
    // Keys outside the supported directions keep their default SWT traversal.
    Direction direction = evaluateDirection(e);
    if (direction != null && supportedDirections.contains(direction))
    {
      // Cancels the default focus traversal so that the move goes to the table cell instead.
      e.doit = false;
      moveToCell(direction);
    }
  }

  private Direction evaluateDirection(TraverseEvent e)
  {
    switch (e.detail)
    {
      case SWT.TRAVERSE_TAB_NEXT:
        return NEXT;

      case SWT.TRAVERSE_TAB_PREVIOUS:
        return PREVIOUS;

      // Left and right arrows also arrive here; only up and down are turned into moves, so left
      // and right stay in the text.
      case SWT.TRAVERSE_ARROW_PREVIOUS:
        if (e.keyCode == SWT.ARROW_UP)
        {
          return UP;
        }
        return null;

      case SWT.TRAVERSE_ARROW_NEXT:
        if (e.keyCode == SWT.ARROW_DOWN)
        {
          return DOWN;
        }
        return null;

      case SWT.TRAVERSE_RETURN:
        // A StyledText that has already cleared doit keeps Return for itself, so no move happens.
        if (e.widget instanceof StyledText && !e.doit)
        {
          return null;
        }
        // Shift+Return moves up; plain Return moves down.
        if ((e.stateMask & SWT.SHIFT) > 0)
        {
          return UP;
        }
        else
        {
          return DOWN;
        }

      default:
        return null;
    }
  }

  private void moveToCell(Direction direction)
  {
    // Deferred so that the traverse event finishes before the editor is closed and another one is
    // opened.
    columnEditor.getDisplay().asyncExec(() ->
    {
      cellNavigator.moveToCell(direction);
    });
  }
}
