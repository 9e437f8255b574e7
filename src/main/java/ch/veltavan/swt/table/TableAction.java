/*
 * Runs row actions on a TableComposite: add, remove, move up and move down. Remove and the moves
 * take the selected row index, change the list from getItems, write it back with setItems and then
 * move the navigator's edit cell to where the affected row now sits, keeping the current edit
 * column; with no selection they do nothing.
 */
package ch.veltavan.swt.table;

import ch.veltavan.swt.SwtSelectionUtil;
import ch.veltavan.swt.editors.AbstractColumnViewerCellNavigator;

import java.util.List;

/**
 * Internal class which encapsulates the actions on a TableComposite.
 *
 * @param <T>
 */
public class TableAction<T>
{

  private final TableComposite<T> composite;

  public TableAction(TableComposite<T> table)
  {
    this.composite = table;
  }

  public void addRow()
  {
    composite.cellNavigator.addAndShowRow();
    // The added row is the last one, so for 4 rows the edit cell goes to row 3, first column.
    composite.cellNavigator.setEditCell(new AbstractColumnViewerCellNavigator.Cell(composite.viewer.getTable().getItemCount() - 1, 0));
  }

  public void removeItem()
  {
    T item = getFirstSelectedItem();
    if (item == null)
    {
      return;
    }
    if (composite.viewer.isCellEditorActive())
    {
      // An open editor is cancelled before the rows beneath it change.
      composite.viewer.cancelEditing();
    }
    int selectedRow = composite.viewer.getTable().getSelectionIndex();
    List<T> items = composite.getItems();
    // Removed by index, so of two equal rows the selected one goes.
    items.remove(selectedRow);
    composite.setItems(items);

    // With 3 rows and row 2 removed, 2 remain and the edit cell moves to row 1.
    if (selectedRow >= items.size())
    { // deleted one of last items
      selectedRow = items.size() - 1;
    }
    composite.cellNavigator.setEditCell(
        new AbstractColumnViewerCellNavigator.Cell(selectedRow, composite.cellNavigator.getEditColumn()));
  }

  public void moveUp()
  {
    T item = getFirstSelectedItem();
    if (item == null)
    {
      return;
    }

    int selectedRow = composite.viewer.getTable().getSelectionIndex();
    if (selectedRow == 0)
    {
      return; // top of list
    }

    List<T> items = composite.getItems();
    items.remove(selectedRow);
    // Moving row 2 up removes it and inserts it at index 1, swapping it with the row above.
    items.add(selectedRow - 1, item);
    composite.setItems(items);
    composite.cellNavigator.setEditCell(
        new AbstractColumnViewerCellNavigator.Cell(selectedRow - 1, composite.cellNavigator.getEditColumn()));
  }

  public void moveDown()
  {
    T item = getFirstSelectedItem();
    if (item == null)
    {
      return;
    }

    int selectedRow = composite.viewer.getTable().getSelectionIndex();
    List<T> items = composite.getItems();
    if (selectedRow == items.size() - 1)
    {
      return; // bottom of list
    }

    items.remove(selectedRow);
    items.add(selectedRow + 1, item);
    composite.setItems(items);
    composite.cellNavigator.setEditCell(
        new AbstractColumnViewerCellNavigator.Cell(selectedRow + 1, composite.cellNavigator.getEditColumn()));
  }
  
  private T getFirstSelectedItem()
  {
    return SwtSelectionUtil.getFirstElement(composite.viewer.getSelection());
  }

}
