/*
 * Holds a list of rows as a widget value, with one selected row and a supplier for new rows. The
 * row edits copy the current list, change the copy and store it with setRows, so they never change
 * the held list in place. Columns call back into replaceRow when a cell is edited, and each
 * selection change sends a SelectionChangeEvent.
 */
package ch.veltavan.ui.model;

import ch.veltavan.ui.model.event.SelectionChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Table widget builder
 */
public abstract class AbstractUiTableModel<M extends AbstractUiTableModel<M, T>, T>
  extends UiValueWidgetModel<M, List<T>>
  implements Selectable<T>
{

  private T selection;
  private Supplier<T> newRowSupplier;

  protected AbstractUiTableModel(Supplier<List<T>> supplier, Consumer<List<T>> consumer)
  {
    super(supplier, consumer, Collections.emptyList());
  }

  public M addColumn(UiTableColumnModel<T> column)
  {
    column.setTable(this);
    return me();
  }

  public List<T> getRows()
  {
    return getValue();
  }

  public void setRows(List<T> rows)
  {
    setValue(rows);
  }

  @Override
  public void setSelection(T newSelection)
  {
    // Compares by reference, so an event fires only when a different object is selected, even if
    // it equals the old one.
    if (selection != newSelection)
    {
      selection = newSelection;
      selectionChanged();
    }
  }

  @Override
  public T getSelection()
  {
    return selection;
  }

  private void selectionChanged()
  {
    sendEvent(new SelectionChangeEvent(this));
  }

  public M withNewRowSupplier(Supplier<T> newRowSupplier)
  {
    this.newRowSupplier = newRowSupplier;
    return me();
  }

  public Supplier<T> getNewRowSupplier()
  {
    return newRowSupplier;
  }

  /**
   * oldRow must be in the list: the new row takes the position of its first equal, e.g. replacing
   * b in [a,b,c] gives [a,b',c].
   */
  public void replaceRow(T oldRow, T newRow)
  {
    List<T> rows = new ArrayList<>(getRows());
    int pos = rows.indexOf(oldRow);
    rows.remove(pos);
    rows.add(pos, newRow);
    setRows(rows);
  }

  public void removeSelectedRow()
  {
    T selectedRow = getSelection();
    if (selectedRow != null)
    {
      List<T> rows = new ArrayList<>(getRows());
      // Removes the first element equal to the selection, which is then cleared; does nothing
      // without a selection.
      rows.remove(selectedRow);
      setRows(rows);
      setSelection(null);
    }
  }

  /**
   * Inserts at the selection's index, or appends when nothing is selected; e.g. [a,b,c] with b
   * selected becomes [a,n,b,c], and n is then selected.
   */
  public void addRowBeforeSelected(T newRow)
  {
    List<T> rows = new ArrayList<>(getRows());

    int index = rows.size();
    T selectedRow = getSelection();
    if (selectedRow != null)
    {
      index = rows.indexOf(selectedRow);
    }
    rows.add(index, newRow);
    setRows(rows);
    setSelection(newRow);
  }

  @Override
  public M withDefaultValue(List<T> defaultValue)
  {
    return super.withDefaultValue(defaultValue);
  }
}
