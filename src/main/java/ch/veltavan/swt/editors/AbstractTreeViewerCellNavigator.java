/*
 * Maps a tree viewer onto the row and column grid used by the base cell navigator. Rows are the
 * visible items in display order: each item, then its children if it is expanded, recursively,
 * while collapsed subtrees add no rows. Counting rows, locating the selected item and fetching the
 * element at a row all walk the tree in the same depth-first order, so their row numbers agree.
 */
package ch.veltavan.swt.editors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

public abstract class AbstractTreeViewerCellNavigator extends AbstractColumnViewerCellNavigator
{
  protected AbstractTreeViewerCellNavigator(TreeViewer viewer)
  {
    super(viewer);
  }

  @Override
  protected int getColumnCount()
  {
    return getTreeViewer().getTree().getColumnCount();
  }

  @Override
  protected int getRowCount()
  {
    TreeItem[] items = getTreeViewer().getTree().getItems();
    return countVisibleTreeItems(items);
  }

  private int countVisibleTreeItems(TreeItem[] items)
  {
    // Each item at this level counts, plus the visible rows below each expanded item; two roots,
    // with the first expanded to show three children, give 5.
    int count = items.length;
    for (TreeItem item : items)
    {
      if (item.getExpanded())
      {
        count += countVisibleTreeItems(item.getItems());
      }
    }
    return count;
  }

  @Override
  protected int getSelectedRow()
  {
    TreeItem[] selection = getTreeViewer().getTree().getSelection();
    if (ArrayUtils.isEmpty(selection))
    {
      // With no selection, row 0 is reported.
      return 0;
    }
    TreeItem selectedItem = selection[0];
    return getRowIndexOf(selectedItem);
  }

  private int getRowIndexOf(TreeItem treeItem)
  {
    TreeItem[] roots = getTreeViewer().getTree().getItems();
    return countVisibleRowsTo(roots, treeItem);
  }

  private int countVisibleRowsTo(TreeItem[] items, TreeItem treeItem)
  {
    int row = 0;
    for (TreeItem item : items)
    {
      if (item == treeItem)
      {
        return row;
      }
      row++;

      if (item.getExpanded())
      {
        int childRows = countVisibleRowsTo(item.getItems(), treeItem);
        // Fewer rows than the subtree has means the item was found inside it.
        if (childRows < countVisibleTreeItems(item.getItems()))
        {
          return row + childRows;
        }
        row += childRows;
      }
    }
    return row;
  }

  @Override
  protected Object getElementAt(int row)
  {
    return getElementAt(getTreeViewer().getTree().getItems(), row).getLeft();
  }

  private Pair<Object, Integer> getElementAt(TreeItem[] items, int row)
  {
    for (TreeItem item : items)
    {
      if (row == 0)
      {
        return Pair.of(item.getData(), row);
      }
      row--;
      if (item.getExpanded())
      {
        Pair<Object, Integer> result = getElementAt(item.getItems(), row);
        if (result.getLeft() != null)
        {
          return result;
        }
        // The item was not in this subtree, and the remainder returned has the subtree's rows
        // already subtracted, so counting goes on from it.
        row = result.getRight();
      }
    }
    // A row past the last visible item yields a null element, which the public getElementAt passes
    // on.
    return Pair.of(null, row);
  }

  private TreeViewer getTreeViewer()
  {
    return (TreeViewer)viewer;
  }
}
