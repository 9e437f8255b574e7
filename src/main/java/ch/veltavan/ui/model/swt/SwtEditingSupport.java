/*
 * Lets a JFace column viewer edit cells through a column model. Every element is editable with the
 * one shared cell editor. The editor is filled with the model's string value for the row, and the
 * edited value goes back to the model as its string form paired with the row.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.AbstractUiColumnModel;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

class SwtEditingSupport<T> extends EditingSupport
{
  private CellEditor cellEditor;
  private AbstractUiColumnModel<?,T> model;

  public SwtEditingSupport(AbstractUiColumnModel<?,T> model, ColumnViewer columnViewer, CellEditor cellEditor)
  {
    super(columnViewer);
    this.model = model;
    this.cellEditor = cellEditor;
  }

  @Override
  protected CellEditor getCellEditor(Object element)
  {
    return cellEditor;
  }

  @Override
  protected boolean canEdit(Object element)
  {
    // No per-row check, so read-only rows must be handled by the model's setValue.
    return true;
  }

  @Override
  protected Object getValue(Object element)
  {
    @SuppressWarnings("unchecked")
    T row = (T) element;
    return model.getValue(row);
  }

  @Override
  protected void setValue(Object element, Object value)
  {
    @SuppressWarnings("unchecked")
    T row = (T) element;
    // A null value from the editor would throw here, because toString is called on it.
    model.setValue(new AbstractUiColumnModel.EditedCellValue<>(row, value.toString()));
  }

}
