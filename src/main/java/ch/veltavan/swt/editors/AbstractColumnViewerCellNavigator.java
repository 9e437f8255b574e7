/*
 * Moves cell editing in a JFace column viewer to a neighbouring cell for a given Direction. The
 * start cell is the selected row plus the column last opened for editing, which an
 * editor-activation listener records. The find methods work out the next cell, and for tab moves
 * non-editable cells are skipped. A target one row past the end asks a subclass to add a row. The
 * active editor's value is then applied, and the target is opened for editing on a later display
 * cycle.
 */
package ch.veltavan.swt.editors;

import static ch.veltavan.swt.editors.TraverseKeyListener.NEXT_AND_PREVIOUS;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerCell;

import ch.veltavan.swt.editors.TraverseKeyListener.TableCellNavigator;
import ch.veltavan.swt.editors.TraverseKeyListener.TableCellNavigator.Direction;

/**
 * Abstract default implementation of a {@link TableCellNavigator} for a
 * {@link ColumnViewer}.
 */
public abstract class AbstractColumnViewerCellNavigator implements TableCellNavigator
{
  protected final ColumnViewer viewer;

  /**
   * Installed in the constructor, so the viewer's column editor must exist by then; holds -1 until
   * an editor has been activated once.
   */
  private final EditColumnTracker editColumnTracker;

  /**
   * Creates the navigator which operates on the given {@link ColumnViewer}.
   *
   * @param viewer
   */
  protected AbstractColumnViewerCellNavigator(ColumnViewer viewer)
  {
    this.viewer = viewer;
    editColumnTracker = EditColumnTracker.installOn(viewer);
  }

  /**
   * Gets the number of rows that can be accessed.
   *
   * @return number of rows
   */
  protected abstract int getRowCount();

  /**
   * Gets the index of the currently selected row.
   *
   * @return row index, <code>-1</code> if no row is selected
   */
  protected abstract int getSelectedRow();

  /**
   * Gets the number of columns.
   *
   * @return number of columns
   */
  protected abstract int getColumnCount();

  /**
   * Gets the element associated with the specified index.
   *
   * @param rowIdx row index
   * @return element or <code>null</code> if no element is associated with this index
   */
  protected abstract Object getElementAt(int rowIdx);

  /**
   * A target with row >= getRowCount() is only edited if addAndShowRow succeeds. With the default
   * addRow returning null, tabbing past the last cell or pressing down on the last row does
   * nothing.
   */
  @Override
  public void moveToCell(Direction direction)
  {
    Cell current = getCurrentCell();
    Cell next = findEditableCellRelativeTo(current, direction);

    if (next != null)
    {
      boolean edit = true;
      if (next.row >= getRowCount())
      {
        edit = addAndShowRow();
      }

      if (edit)
      {
        setEditCell(next);
      }
    }
  }

  /**
   * Both parts can be -1: no selected row, or no editor activated yet.
   */
  protected Cell getCurrentCell()
  {
    int rowIdx = getSelectedRow();
    return new Cell(rowIdx, getEditColumn());
  }

  /**
   * Only NEXT and PREVIOUS keep stepping past cells that isCellEditable rejects. UP and DOWN
   * return the first candidate even if it is not editable. A cell past the last row is returned at
   * once so the caller can add a row.
   */
  protected Cell findEditableCellRelativeTo(Cell current, Direction direction)
  {
    Cell next;
    int rowCount = getRowCount();
    boolean considerLast = NEXT_AND_PREVIOUS.contains(direction);

    do
    {
      next = findCellRelativeTo(current, direction);
      current = next;

      if (next == null)
      {
        return null;
      }

      if (next.row >= rowCount)
      {
        return next;
      }

      if (isCellEditable(next))
      {
        return next;
      }
    }
    while (considerLast);
    return next;
  }

  protected boolean isCellEditable(Cell next)
  {
    return true;
  }

  protected Cell findCellRelativeTo(Cell current, Direction direction)
  {
    Cell cell;
    switch (direction)
    {
      case NEXT:
        cell = findNextCell(current);
        break;

      case PREVIOUS:
        cell = findPreviousCell(current);
        break;

      case UP:
        cell = findUpCell(current);
        break;

      case DOWN:
        cell = findDownCell(current);
        break;

      default:
        cell = null;
    }
    return cell;
  }

  /**
   * Wraps to the first column of the next row; with 3 columns, (1, 2) becomes (2, 0). The result's
   * row may equal the row count.
   */
  protected Cell findNextCell(Cell current)
  {
    int colCount = getColumnCount();

    Cell next = new Cell(current.row, current.col);

    next.col = current.col + 1;
    if (next.col == colCount)
    {
      next.col = 0;
      next.row = current.row + 1;
    }
    return next;
  }

  /**
   * Wraps to the last column of the row above. For example, with 3 columns, (2, 0) becomes (1, 2).
   * The first cell, (0, 0), has no previous cell.
   */
  protected Cell findPreviousCell(Cell current)
  {
    int colCount = getColumnCount();

    Cell next = new Cell(current.row, current.col);

    next.col = current.col - 1;
    if (next.col == -1)
    {
      next.col = colCount - 1;
      next.row = current.row - 1;
    }

    if (next.row < 0 || (next.row <= 0 && next.col <= -1))
    {
      return null;
    }
    return next;
  }

  protected Cell findUpCell(Cell current)
  {
    if (current.row > 0)
    {
      return new Cell(current.row - 1, current.col);
    }

    return null;
  }

  protected Cell findDownCell(Cell current)
  {
    // No upper bound here; moveToCell handles a row past the end.
    return new Cell(current.row + 1, current.col);
  }

  /**
   * Refreshes before selecting so the viewer already shows the new element when the selection is
   * set.
   */
  public final boolean addAndShowRow()
  {
    final Object element = addRow();
    if (element != null)
    {
      viewer.refresh();
      viewer.setSelection(new StructuredSelection(element));
      return true;
    }
    return false;
  }

  /**
   * Returns the new element, or null if no row was added.
   */
  protected Object addRow()
  {
    return null;
  }

  public final int getEditColumn()
  {
    return editColumnTracker.columnIndex;
  }

  public void setEditCell(Cell cell)
  {
    if (viewer.isCellEditorActive())
    {
      // Commits the pending value of the open editor before moving on, so the edit is not lost
      // when another cell is opened.
      viewer.applyEditorValue();
    }

    // Deferred so the editor switch happens after the current event has been handled.
    viewer.getControl().getDisplay().asyncExec(() ->
    {
      setEditElement(cell);
    });
  }

  private void setEditElement(Cell cell)
  {
    // The control may have been disposed between scheduling and running.
    if (!viewer.getControl().isDisposed())
    {
      Object element = getElementAt(cell.row);
      if (element != null)
      {
        viewer.editElement(element, cell.col);
      }
    }
  }

  private static class EditColumnTracker extends ColumnViewerEditorActivationAdapter
  {
    private int columnIndex = -1;

    public static EditColumnTracker installOn(ColumnViewer viewer)
    {
      EditColumnTracker tracker = new EditColumnTracker();
      viewer.getColumnViewerEditor().addEditorActivationListener(tracker);
      return tracker;
    }

    @Override
    public void beforeEditorActivated(ColumnViewerEditorActivationEvent event)
    {
      ViewerCell cell = (ViewerCell) event.getSource();
      // Records the column when an editor opens, whether by mouse or by navigation, so the next
      // move starts from it.
      this.columnIndex = cell.getColumnIndex();
    }
  }

  /**
   * Mutable row/column pair; the find methods build new instances rather than changing the one
   * passed in.
   */
  public static class Cell
  {
    public int row;
    public int col;

    public Cell(int row, int col)
    {
      this.row = row;
      this.col = col;
    }
  }
}
