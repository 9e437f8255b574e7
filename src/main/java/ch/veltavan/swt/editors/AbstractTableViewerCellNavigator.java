package ch.veltavan.swt.editors;

import org.eclipse.jface.viewers.TableViewer;

/**
 * Abstract default implementation of a {@link TraverseKeyListener.TableCellNavigator} for a {@link TableViewer}.
 */
public abstract class AbstractTableViewerCellNavigator extends AbstractColumnViewerCellNavigator
{
  /**
   * Creates the navigator which operates on the given {@link TableViewer}.
   *
   * @param viewer
   */
  protected AbstractTableViewerCellNavigator(TableViewer viewer)
  {
    // Only a TableViewer is accepted here, which keeps the cast in getTableViewer valid.
    super(viewer);
  }

  @Override
  protected int getColumnCount()
  {
    return getTableViewer().getTable().getColumnCount();
  }

  @Override
  protected int getRowCount()
  {
    return getTableViewer().getTable().getItemCount();
  }

  @Override
  protected int getSelectedRow()
  {
    // -1 when no row is selected.
    return getTableViewer().getTable().getSelectionIndex();
  }

  @Override
  protected Object getElementAt(int idx)
  {
    return getTableViewer().getElementAt(idx);
  }

  private TableViewer getTableViewer()
  {
    return (TableViewer) viewer;
  }
}
