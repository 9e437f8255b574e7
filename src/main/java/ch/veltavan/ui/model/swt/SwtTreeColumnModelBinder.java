/*
 * Binds a UiTreeColumnModel to a tree column. A plain TreeViewerColumn gets a cell label provider
 * and optional editing support. A TypedTreeViewerColumn instead gets text, editing and tooltips as
 * lambdas over the model. The outer builder holds an optional cell editor supplier and passes it
 * to whichever inner binder a to() call creates, so withCellEditor must come before to().
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.swt.providers.TypedStyledColumnLabelProvider;
import ch.veltavan.swt.tree.TypedTreeViewerColumn;
import ch.veltavan.ui.model.AbstractUiColumnModel;
import ch.veltavan.ui.model.UiTreeColumnModel;

import java.util.function.Supplier;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.widgets.TreeColumn;

public class SwtTreeColumnModelBinder<T>
{
  private UiTreeColumnModel<T> model;
  /**
   * Null means columns are bound without editing support.
   */
  private Supplier<CellEditor> cellEditor;

  public SwtTreeColumnModelBinder(UiTreeColumnModel<T> model)
  {
    this.model = model;
  }

  public SwtTreeColumnBinder<T> to(TreeViewerColumn column)
  {
    return new SwtTreeColumnBinder<>(model).to(column, cellEditor);
  }

  public SwtTypedTreeColumnBinder<T> to(TypedTreeViewerColumn<T> column)
  {
    return new SwtTypedTreeColumnBinder<>(model).to(column, cellEditor);
  }

  public SwtTreeColumnModelBinder<T> withCellEditor(Supplier<CellEditor> cellEditor)
  {
    this.cellEditor = cellEditor;
    return this;
  }

  @SuppressWarnings("javadoc")
  public static class SwtTreeColumnBinder<T>
      extends SwtWidgetBinder<SwtTreeColumnBinder<T>, UiTreeColumnModel<T>, TreeColumn>
  {
    public SwtTreeColumnBinder(UiTreeColumnModel<T> model)
    {
      super(model);
    }

    public SwtTreeColumnBinder<T> to(TreeViewerColumn column, Supplier<CellEditor> cellEditor)
    {
      super.to(column.getColumn());
      column.setLabelProvider(new SwtCellLabelProvider<>(model));

      if (cellEditor != null)
      {
        // The supplier is called once here, so each bound column gets a single cell editor
        // instance.
        column.setEditingSupport(new SwtEditingSupport<>(model, column.getViewer(), cellEditor.get()));
      }
      return this;
    }
  }

  /**
   * bind a typed styled column to a model<br>
   * models powerful EditingSupport and TooltipProvider
   */
  @SuppressWarnings("javadoc")
  public static class SwtTypedTreeColumnBinder<T>
      extends SwtWidgetBinder<SwtTypedTreeColumnBinder<T>, UiTreeColumnModel<T>, TreeColumn>
  {
    public SwtTypedTreeColumnBinder(UiTreeColumnModel<T> model)
    {
      super(model);
    }

    public SwtTypedTreeColumnBinder<T> to(TypedTreeViewerColumn<T> column, Supplier<CellEditor> cellEditor)
    {
      super.to(column.getColumn());

      // Cell text for a row is whatever the model's getValue returns for it.
      column.withTextProvider(row -> model.getValue(row));
      if (cellEditor != null)
      {
        // Edits reach the model as an EditedCellValue holding the row and the string form of the
        // edited value, e.g. an Integer 5 arrives as the text 5.
        column.withEditingSupport(cellEditor,
            row -> model.getValue(row),
            edited -> model.setValue(new AbstractUiColumnModel.EditedCellValue<>(edited.element, edited.value.toString())));
      }

      bindToolTip(column);
      return this;
    }

    private void bindToolTip(TypedTreeViewerColumn<T> column)
    {
      // A tooltip is attached only when the model has a tooltip factory and the column exposes a
      // styled label provider; in every other case the column is left without one.
      if (model.tooltipFactory != null)
      {
        TypedStyledColumnLabelProvider<T> labelProvider = column.getStyledLabelProvider();
        if (labelProvider != null)
        {
          labelProvider.withToolTipProvider(model.tooltipFactory);
        }
      }
    }
  }
}
