/*
 * A TableViewer that calls registered listeners whenever it creates a row, and that uses the
 * Mutability set through setDataMutability to translate selections between the data values callers
 * see and the row elements the viewer holds; setDataMutability has to be called before any
 * selection is set or read.
 */
package ch.veltavan.swt.table;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.widgets.Composite;

public class ItemCreatingTableViewer extends TableViewer implements TableItemCreator
{

  private final List<Consumer<ViewerRow>> newRowItemListeners = new ArrayList<>();
  private Mutability dataMutability;

  public ItemCreatingTableViewer(Composite parent, int style)
  {
    super(parent, style);
  }

  @Override
  protected ViewerRow internalCreateNewRowPart(int rowStyle, int rowIndex)
  {
    ViewerRow rowPart = super.internalCreateNewRowPart(rowStyle, rowIndex);

    // Listeners run in the order they were added, each receiving the newly created row.
    newRowItemListeners.stream().forEach(listener -> listener.accept(rowPart));
    return rowPart;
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
  
  public void setDataMutability(Mutability dataMutability)
  {
    this.dataMutability = dataMutability;
    // The content provider must match the mutability so that its toData and wrapSelection
    // understand the elements the viewer holds.
    this.setContentProvider(dataMutability.getContentProvider());
  }
  
  @Override
  protected void setSelectionToWidget(ISelection selection, boolean reveal)
  {
    // Data values are mapped to the elements of the current table items before the widget is
    // selected, so a value with no matching item is left out.
    super.setSelectionToWidget(this.dataMutability.wrapSelection(getTable().getItems(), selection), reveal);
  }

  @Override
  public ISelection getSelection()
  {
    return this.dataMutability.toDataSelection(super.getSelection());
  }
}
