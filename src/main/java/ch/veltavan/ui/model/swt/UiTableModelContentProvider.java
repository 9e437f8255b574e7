package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiTableModel;
import ch.veltavan.ui.model.UiTreeTableModel;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of a viewer whose input is a UiTableModel (its rows) or a UiTreeTableModel (the children
 * of its root on top, then each node's children through the model's suppliers). The tree structure
 * comes from the tree model that was set as input last, so each tree viewer gets an instance of its
 * own; tables share INSTANCE.
 */
class UiTableModelContentProvider implements ITreeContentProvider
{
  static final UiTableModelContentProvider INSTANCE = new UiTableModelContentProvider();

  private UiTreeTableModel<Object> treeModel;

  UiTableModelContentProvider()
  {
  }

  @Override
  @SuppressWarnings("unchecked")
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
    if (newInput instanceof UiTreeTableModel)
    {
      treeModel = (UiTreeTableModel<Object>) newInput;
    }
  }

  @Override
  public Object[] getElements(Object inputElement)
  {
    if (inputElement instanceof UiTableModel)
    {
      return ((UiTableModel<?>) inputElement).getRows().toArray();
    }
    if (inputElement instanceof UiTreeTableModel)
    {
      Object root = ((UiTreeTableModel<?>) inputElement).getRoot();
      return root == null ? ArrayUtils.EMPTY_OBJECT_ARRAY : getChildren(root);
    }
    return ArrayUtils.EMPTY_OBJECT_ARRAY;
  }

  @Override
  public Object[] getChildren(Object parentElement)
  {
    return treeModel.getChildrenSupplier().apply(parentElement).toArray();
  }

  @Override
  public Object getParent(Object element)
  {
    return treeModel.getParentSupplier().apply(element);
  }

  @Override
  public boolean hasChildren(Object element)
  {
    return getChildren(element).length > 0;
  }
}
