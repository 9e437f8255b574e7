/*
 * Binds a UiTableColumnModel to a table column, either a plain JFace TableViewerColumn or a
 * TypedTableViewerColumn. The outer binder holds an optional cell editor set by withCellEditor,
 * which must be called before to. Each to call creates a column binder that attaches the
 * underlying TableColumn through the base class. It then installs a text source that reads the
 * model value per row, and adds editing through the model only when an editor was given.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.swt.table.TypedTableViewerColumn;
import ch.veltavan.ui.model.AbstractUiColumnModel;
import ch.veltavan.ui.model.UiTableColumnModel;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.widgets.TableColumn;

public class SwtTableColumnModelBinder<T>
{
  private UiTableColumnModel<T> model;
  /**
   * Null until withCellEditor is called, which leaves bound columns read-only.
   */
  private CellEditor cellEditor;

  public SwtTableColumnModelBinder(UiTableColumnModel<T> model)
  {
    this.model = model;
  }

  public SwtTableColumnBinder<T> to(TableViewerColumn column)
  {
    return new SwtTableColumnBinder<T>(model).to(column, cellEditor);
  }

  public SwtTypedTableColumnBinder<T> to(TypedTableViewerColumn<T> column)
  {
    return new SwtTypedTableColumnBinder<T>(model).to(column, cellEditor);
  }

  public SwtTableColumnModelBinder<T> withCellEditor(CellEditor cellEditor)
  {
    // Affects only columns bound after this call; returns this so it can be chained before to.
    this.cellEditor = cellEditor;
    return this;
  }

  public static class SwtTableColumnBinder<T> extends SwtWidgetBinder<SwtTableColumnBinder<T>, UiTableColumnModel<T>, TableColumn>
  {
    public SwtTableColumnBinder(UiTableColumnModel<T> model)
    {
      super(model);
    }

    public SwtTableColumnBinder<T> to(TableViewerColumn column, CellEditor cellEditor)
    {
      super.to(column.getColumn());
      column.setLabelProvider(new SwtCellLabelProvider<>(model));
      // Without an editor the column gets no editing support and its cells cannot be edited.
      if (cellEditor != null)
      {
        column.setEditingSupport(new SwtEditingSupport<>(model, column.getViewer(), cellEditor));
      }
      return this;
    }
  }

  public static class SwtTypedTableColumnBinder<T> extends SwtWidgetBinder<SwtTypedTableColumnBinder<T>, UiTableColumnModel<T>, TableColumn>
  {

    public SwtTypedTableColumnBinder(UiTableColumnModel<T> model)
    {
      super(model);
    }

    public SwtTypedTableColumnBinder<T> to(TypedTableViewerColumn<T> column, CellEditor cellEditor)
    {
      super.to(column.getColumn());
      column.withTextProvider(row -> model.getValue(row));
      if (cellEditor != null)
      {
        column.withEditingSupport(() -> cellEditor,
            row -> model.getValue(row),
            edited -> model.setValue(new AbstractUiColumnModel.EditedCellValue<T>(edited.element, edited.value.toString())));
      }
      return this;
    }

  }

}
