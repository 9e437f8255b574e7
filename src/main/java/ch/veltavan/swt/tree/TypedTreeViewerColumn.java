/*
 * A typed viewer column backed by a tree column, always marked mutable. The column is created at
 * the given index, or appended after the existing columns when the index is negative, as with the
 * -1 from the two-argument constructor.
 */
package ch.veltavan.swt.tree;

import ch.veltavan.swt.table.AbstractTypedViewerColumn;
import ch.veltavan.swt.table.Mutability;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class TypedTreeViewerColumn<T> extends AbstractTypedViewerColumn<TypedTreeViewerColumn<T>, T, TreeColumn>
{
  public TypedTreeViewerColumn(TreeViewer viewer, int style)
  {
    this(viewer,style, -1);
  }

  public TypedTreeViewerColumn(TreeViewer viewer, int style, int index)
  {
    super(viewer, createColumn(viewer.getTree(), style, index), Mutability.MUTABLE);
  }

  private static TreeColumn createColumn(Tree tree, int style, int index)
  {
    if (index >=0)
    {
      return new TreeColumn(tree, style, index);
    }
    return new TreeColumn(tree, style);
  }

}
