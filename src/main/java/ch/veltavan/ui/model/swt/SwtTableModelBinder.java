/*
 * Connects a UiTableModel to SWT tables in one of two ways. The first is a plain JFace TableViewer
 * whose input is the model object itself. The second is a TableComposite that gets a copy of the
 * model's rows and, when bound with toUpdatable, writes its edits back to the model. The outer
 * builder only stores an optional label provider and creates the matching inner binder on each
 * to() call. Both inner binders hand selection syncing to ViewerSelectionBinder, which copies the
 * selection either way and uses two flags so that a change sent one way is not echoed back.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.swt.SwtSelectionUtil;
import ch.veltavan.swt.table.TableComposite;
import ch.veltavan.ui.model.Selectable;
import ch.veltavan.ui.model.UiTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;

/**
 * UI model binder for tables
 */
public class SwtTableModelBinder<T> extends SwtModelBinder<UiTableModel<T>>
{
  /**
   * Read only when to(TableViewer) runs, so withLabelProvider must be called before that; null
   * leaves the viewer's label provider unchanged.
   */
  private ITableLabelProvider labelProvider;

  public SwtTableModelBinder(UiTableModel<T> model)
  {
    super(model);
  }

  public SwtTableBinder<T> to(TableViewer table)
  {
    // Each call creates a new inner binder, so binding the same builder twice gives two
    // independent bindings of one model.
    return new SwtTableBinder<>(model).to(table, labelProvider);
  }

  public SwtTableCompositeBinder<T> to(TableComposite<T> table)
  {
    return new SwtTableCompositeBinder<>(model).to(table);
  }

  /**
   * Only used for {@link SwtTableBinder}
   */
  public SwtTableModelBinder<T> withLabelProvider(ITableLabelProvider labelProvider)
  {
    this.labelProvider = labelProvider;
    return this;
  }

  /**
   * "just" render a simple table
   */
  public static class SwtTableBinder<T> extends SwtValueControlBinder<SwtTableBinder<T>, UiTableModel<T>, Table>
  {
    private TableViewer viewer;
    private ViewerSelectionBinder<T> selector;

    protected SwtTableBinder(UiTableModel<T> model)
    {
      super(model);
    }

    public SwtTableBinder<T> to(TableViewer table, ITableLabelProvider labelProvider)
    {
      super.to(table.getTable());
      viewer = table;
      // The content provider is set before any input, because updateUiFromModel passes the model
      // object itself to setInput.
      viewer.setContentProvider(UiTableModelContentProvider.INSTANCE);
      selector =
          new ViewerSelectionBinder<>(model).to(viewer);

      if (labelProvider != null)
      {
        viewer.setLabelProvider(labelProvider);
      }
      // Loads the current rows right away, so the table is filled at bind time rather than on the
      // first model change.
      updateUiFromModel();
      return this;
    }

    @Override
    protected void updateUiFromModel()
    {
      // Setting the input again makes the viewer ask its content provider for every row.
      viewer.setInput(model);
    }

    @Override
    protected void selectionChanged()
    {
      selector.selectionChanged();
    }
  }

  /**
   * render and allow to edit a table of values T
   */
  public static class SwtTableCompositeBinder<T>
      extends SwtValueControlBinder<SwtTableCompositeBinder<T>, UiTableModel<T>, Table>
  {
    private TableComposite<T> table;
    private ViewerSelectionBinder<T> selector;

    public SwtTableCompositeBinder(UiTableModel<T> model)
    {
      super(model);
    }

    public SwtTableCompositeBinder<T> to(TableComposite<T> tableComposite)
    {
      super.to(tableComposite.getTable());
      table = tableComposite;

      // A model without a new-row supplier leaves the composite's setting untouched.
      if (model.getNewRowSupplier() != null)
      {
        table.withNewRowSupplier(model.getNewRowSupplier());
      }

      TableViewer viewer = table.getViewer();
      selector = new ViewerSelectionBinder<>(model).to(viewer);

      updateUiFromModel();
      return this;
    }

    public SwtTableCompositeBinder<T> toUpdatable(TableComposite<T> tableComposite)
    {
      // Changes made in the composite flow back to the model through uiChanged; the plain to()
      // registers no such listener, so edits there are not written back.
      tableComposite.addChangeListener(this::uiChanged);
      to(tableComposite);
      return this;
    }

    @Override
    protected void updateUiFromModel()
    {
      // The composite changes its item list in place, so it gets a copy, not the model's rows.
      table.setItems(new ArrayList<>(model.getRows()));
    }

    @Override
    protected void selectionChanged()
    {
      selector.selectionChanged();
    }

    private void uiChanged()
    {

      // Rebuilds the row list from each item's data object in display order, e.g. items holding a,
      // b and c give [a, b, c].
      List<T> values = Arrays.stream(ui.getItems())
      .map(i -> (T) i.getData())
      .collect(Collectors.toList());

      updateModelFromUi(() -> model.setRows(values));
    }
  }

  /**
   * ensures the viewer and the selectable model selection are synced
   */
  public static class ViewerSelectionBinder<T>
  {
    /**
     * Set while the viewer's selection is being written into the model; selectionChanged() then
     * returns early so that model update does not bounce back into the viewer.
     */
    private boolean modelSelectionUpdateInProgress;
    /**
     * Set while the model's selection is being shown in the viewer; the listener then ignores the
     * event setSelection fires, so the model is not rewritten with its own value.
     */
    private boolean uiSelectionUpdateInProgress;
    private final Selectable<T> model;
    private ColumnViewer viewer;

    public ViewerSelectionBinder(Selectable<T> model)
    {
      this.model = model;
    }

    public ViewerSelectionBinder<T> to(ColumnViewer targetViewer)
    {
      targetViewer.addSelectionChangedListener(this::selectionChanged);
      viewer = targetViewer;

      return this;
    }

    public void selectionChanged()
    {
      if (modelSelectionUpdateInProgress)
      {
        return;
      }
      uiSelectionUpdateInProgress = true;
      try
      {
        // A null model selection clears the viewer's selection instead of leaving old rows
        // selected.
        StructuredSelection sel = StructuredSelection.EMPTY;
        T selection = model.getSelection();
        if (selection != null)
        {
          sel = new StructuredSelection(selection);
        }
        viewer.setSelection(sel, true); // set selection with reveal
      }
      finally
      {
        // Cleared in finally so that a failing setSelection cannot leave the flag set and silence
        // every later viewer event.
        uiSelectionUpdateInProgress = false;
      }
    }

    private void selectionChanged(SelectionChangedEvent event)
    {
      if (uiSelectionUpdateInProgress)
      {
        return;
      }
      // Only the first selected element reaches the model, so a multi-selection of rows a and b
      // sets a.
      T selection = SwtSelectionUtil.getFirstElement(event.getSelection());
      modelSelectionUpdateInProgress = true;
      try
      {
        model.setSelection(selection);
      }
      finally
      {
        modelSelectionUpdateInProgress = false;
      }
    }
  }
}
