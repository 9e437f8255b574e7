/*
 * Connects a UiTreeTableModel to an SWT tree in one of two ways. The first is a plain TreeViewer
 * whose input is the model. The second is a TreeTableComposite that is given the model's parent
 * and children suppliers and then its root item. The outer builder stores an optional label
 * provider, which is read only when to(TreeViewer) runs, and creates a fresh inner binder for each
 * call. Both ways reuse the table binder's ViewerSelectionBinder for selection syncing, since it
 * needs only a Selectable model and a ColumnViewer.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.swt.tree.TreeTableComposite;
import ch.veltavan.ui.model.Selectable;
import ch.veltavan.ui.model.UiTreeTableModel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;

/**
 * UI model binder for tree tables
 */
public class SwtTreeTableModelBinder<T> extends SwtModelBinder<UiTreeTableModel<T>>
{
  private ITableLabelProvider labelProvider;

  public SwtTreeTableModelBinder(UiTreeTableModel<T> model)
  {
    super(model);
  }

  public SwtTreeBinder<T> to(TreeViewer tree)
  {
    return new SwtTreeBinder<>(model).to(tree, labelProvider);
  }

  public SwtTreeTableCompositeBinder<T> to(TreeTableComposite<T> treeTable)
  {
    return new SwtTreeTableCompositeBinder<>(model).to(treeTable);
  }

  /**
   * Only used for {@link SwtTreeBinder}
   */
  public SwtTreeTableModelBinder<T> withLabelProvider(ITableLabelProvider labelProvider)
  {
    this.labelProvider = labelProvider;
    return this;
  }

  /**
   * "just" render a simple tree
   */
  public static class SwtTreeBinder<T> extends SwtValueControlBinder<SwtTreeBinder<T>, UiTreeTableModel<T>, Tree>
  {
    private TreeViewer viewer;
    private SwtTableModelBinder.ViewerSelectionBinder<T> selector;

    protected SwtTreeBinder(UiTreeTableModel<T> model)
    {
      super(model);
    }

    @SuppressWarnings("hiding")
    public SwtTreeBinder<T> to(TreeViewer tree, ITableLabelProvider labelProvider)
    {
      super.to(tree.getTree());
      viewer = tree;
      // Unlike the table binder, each tree binding creates its own content provider instance.
      viewer.setContentProvider(new UiTableModelContentProvider());
      selector = new SwtTableModelBinder.ViewerSelectionBinder<>(model)
          .to(viewer);
      
      // Without a label provider the viewer keeps the one it already had.
      if (labelProvider != null)
      {
        viewer.setLabelProvider(labelProvider);
      }
      updateUiFromModel();
      return this;
    }

    @Override
    protected void updateUiFromModel()
    {
      viewer.setInput(model);
    }

    @Override
    protected void selectionChanged()
    {
      selector.selectionChanged();
    }
  }

  /**
   * render a tree table of values T
   */
  public static class SwtTreeTableCompositeBinder<T>
      extends SwtValueControlBinder<SwtTreeTableCompositeBinder<T>, UiTreeTableModel<T>, Tree>
  {
    private TreeTableComposite<T> treeTable;
    private SwtTableModelBinder.ViewerSelectionBinder<T> selector;

    protected SwtTreeTableCompositeBinder(UiTreeTableModel<T> model)
    {
      super(model);
    }

    public SwtTreeTableCompositeBinder<T> to(TreeTableComposite<T> treeTableComposite)
    {
      super.to(treeTableComposite.getTree());
      treeTable = treeTableComposite;

      selector = new SwtTableModelBinder.ViewerSelectionBinder<>(model)
          .to(treeTableComposite.getViewer());
      
      // The parent and children suppliers are handed over before updateUiFromModel sets the root,
      // so they are in place when the composite receives its first root item.
      treeTable.withTreeStructureProviders(model.getParentSupplier(), model.getChildrenSupplier());

      updateUiFromModel();
      return this;
    }

    @Override
    protected void updateUiFromModel()
    {
      // Only the root is passed here; the composite gets the shape of the tree from the suppliers
      // set in to().
      treeTable.setRootItem(model.getRoot());
    }

    @Override
    protected void selectionChanged()
    {
      // Shows the model's selection in the composite's viewer, using the same guard flags as the
      // table binders.
      selector.selectionChanged();
    }
  }
}
