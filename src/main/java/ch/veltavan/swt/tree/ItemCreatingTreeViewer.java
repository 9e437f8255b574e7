/*
 * A tree viewer that hands every row it resolves from a widget item to registered callbacks before
 * returning it.
 */
package ch.veltavan.swt.tree;

import ch.veltavan.swt.table.TableItemCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * Allows user to deal with item creation
 *
 */
public class ItemCreatingTreeViewer extends TreeViewer implements TableItemCreator
{
  private final List<Consumer<ViewerRow>> newRowItemListeners = new ArrayList<>();

  public ItemCreatingTreeViewer(Composite parent, int style)
  {
    super(parent, style);
  }

  @Override
  protected ViewerRow getViewerRowFromItem(Widget item)
  {
    ViewerRow newRow = super.getViewerRowFromItem(item);
    // Runs on every call, in registration order; a listener added twice is called twice, and
    // remove drops only one occurrence.
    newRowItemListeners.forEach(listener -> listener.accept(newRow));
    return newRow;
  }

  @Override
  public void addItemCreateListener(Consumer<ViewerRow> listener)
  {
    newRowItemListeners.add(listener);
  }

  @Override
  public void removeItemCreateListener(Consumer<ViewerRow> listener)
  {
    newRowItemListeners.remove(listener);
  }
}
