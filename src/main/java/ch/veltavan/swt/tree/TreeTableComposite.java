/*
 * Shows a tree of T elements as a multi-column table, with the viewer inside a bordered inner
 * composite that uses a TreeColumnLayout. The inner content provider asks the caller's parent and
 * children functions for the structure. Roots, set as one item or as a list, are stored as given
 * and passed to the viewer; setting them refreshes, relays out and notifies change listeners.
 * Columns get the same notifier. Root visibility must be set before the roots, since setInput
 * reads it.
 */
package ch.veltavan.swt.tree;

import ch.veltavan.api.API;
import ch.veltavan.swt.editors.AbstractTreeViewerCellNavigator;
import ch.veltavan.swt.editors.FastTextCellEditor;
import ch.veltavan.swt.table.Row;
import ch.veltavan.ui.model.swt.UiChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class TreeTableComposite<T> extends  Composite
{
  protected final ItemCreatingTreeViewer viewer;
  private final List<UiChangeListener> listeners = new ArrayList<>();
  private final TreeColumnLayout treeLayout;
  private final TableTreeContentProvider contentProvider = new TableTreeContentProvider();
  private Function<T, T> parentSupplier;
  private Function<T, List<T>> childrenSupplier;
  private Object input;

  public TreeTableComposite(Composite parent, int style)
  {
    super(parent, style);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    gridLayout.verticalSpacing = 0;
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    gridLayout.horizontalSpacing = 0;
    setLayout(gridLayout);

    Composite viewerComposite = new Composite(this, SWT.BORDER);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // A width hint of 1 keeps column content from driving the preferred width, while the FILL grab
    // takes the space the parent offers.
    gridData.widthHint = 1;
    viewerComposite.setLayoutData(gridData);
    treeLayout = new TreeColumnLayout();
    viewerComposite.setLayout(treeLayout);

    viewer = new ItemCreatingTreeViewer(viewerComposite, SWT.FULL_SELECTION);
    viewer.setContentProvider(contentProvider);
    Tree tree = viewer.getTree();
    tree.setHeaderVisible(true);
    tree.setLinesVisible(true );

    // Called from the constructor, so an override runs before the subclass's own field
    // initialisers.
    createCellNavigator(viewer);
  }

  protected AbstractTreeViewerCellNavigator createCellNavigator(TreeViewer viewer)
  {
    return new TreeTableCellNavigator(viewer);
  }

  private final class TreeTableCellNavigator extends AbstractTreeViewerCellNavigator
  {
    private TreeTableCellNavigator(TreeViewer viewer)
    {
      super(viewer);
    }
  }

  public void setRootItem(T rootItem)
  {
    setInput(rootItem);
  }

  /**
   * Affects only a single root item: true shows the root itself, false makes its children the top
   * level. Takes effect on the next setRootItem.
   */
  public void setRootItemVisible(boolean visible)
  {
    contentProvider.showRootNode = visible;
  }

  public void setRootItems(List<T> rootItems)
  {
    setInput(rootItems);
  }

  public List<T> getRootItems()
  {
    // Returns the stored input unwrapped, the same list or item that was set; reading with the
    // getter that doesn't match the setter fails with a ClassCastException where the result is
    // used.
    return getInput();
  }

  public T getRootItem()
  {
    return getInput();
  }

  public void addChangeListener(UiChangeListener listener)
  {
    listeners.add(listener);
  }

  public void removeChangeListener(UiChangeListener listener)
  {
    listeners.remove(listener);
  }

  protected final void sendChanged()
  {
    listeners.forEach(listener -> listener.uiChanged());
  }

  public TypedTreeViewerColumn<T> addColumn(String name, ColumnWeightData layoutData)
  {
    // An index of -1 appends the column after the existing ones.
    return addColumn(name, layoutData, -1);
  }

  public TypedTreeViewerColumn<T> addColumn(String name, ColumnWeightData layoutData, int index)
  {
    TypedTreeViewerColumn<T> column = new TypedTreeViewerColumn<T>(viewer, SWT.NONE, index);
    // Hands the column sendChanged as its change notifier, so listeners registered here hear from
    // it too.
    column.withChangeNotifier(() -> sendChanged());
    // TreeColumnLayout sizes the columns in proportion to their weights.
    treeLayout.setColumnData(column.getColumn(), layoutData);
    column.getColumn().setText(name);
    return column;
  }

  public void withTreeStructureProviders(Function<T, T> parentSupplier,
                                         Function<T, List<T>> childrenSupplier)
  {
    API.checkParameterNotNull(parentSupplier, "parentSupplier");
    API.checkParameterNotNull(childrenSupplier, "childrenSupplier");

    this.parentSupplier = parentSupplier;
    this.childrenSupplier = childrenSupplier;
  }

  private void setInput(Object input)
  {
    this.input = input;
    // A shown single root goes to the viewer inside a list: the viewer takes the elements of its
    // input as the children of an element equal to the input, so the root would be its own child.
    viewer.setInput(contentProvider.showRootNode && !(input instanceof List) ? Collections.singletonList(input) : input);
    // The refresh rebuilds the rows and the deep layout resizes for them before listeners hear of
    // the change.
    viewer.refresh();
    layout(true, true);
    sendChanged();
  }

  @SuppressWarnings("unchecked")
  private <M> M getInput()
  {
    return (M) input;
  }

  private class TableTreeContentProvider implements ITreeContentProvider
  {
    /**
     * Read by setInput to decide whether a single root is wrapped. It is false by default, so a
     * single root is hidden and its children are the top level.
     */
    private boolean showRootNode = false;

    @Override
    public Object[] getElements(Object inputElement)
    {
      // A List input is always shown as top-level roots; a shown single root comes as one.
      if (inputElement instanceof List)
      {
        List<?> roots = (List<?> )inputElement;
        return roots.toArray(new Object[roots.size()]);
      }

      // With input set through setInput, a non-list input arrives here only when the root is
      // hidden, so its children become the top level.
      return getChildren(inputElement);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object[] getChildren(Object parentElement)
    {
      // Without a children supplier every element is a leaf, and a hidden single root then shows
      // nothing.
      if (childrenSupplier != null)
      {
        List<T> children = childrenSupplier.apply((T)parentElement);
        return children.toArray(new Object[children.size()]);
      }
      return ArrayUtils.EMPTY_OBJECT_ARRAY;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getParent(Object element)
    {
      if (parentSupplier != null)
      {
        // Without a parent supplier, null is returned, which the viewer takes as an unknown
        // parent.
        return parentSupplier.apply((T)element);
      }
      return null;
    }

    @Override
    public void dispose()
    {
      // do nothing
    }

    @Override
    public void inputChanged(Viewer v, Object oldInput, Object newInput)
    {
      // do nothing
    }

    @Override
    public boolean hasChildren( Object element )
    {
      // Builds the full child list just to test for emptiness, so the children supplier runs on
      // every such check.
      if (getChildren(element).length > 0)
      {
        return true;
      }
      return false;
    }

  }

  public Tree getTree()
  {
    return viewer.getTree();
  }

  public TreeViewer getViewer()
  {
    return viewer;
  }

  public static void main( String[] args )
  {
    Display display = Display.getDefault();
    Shell shell = new Shell();
    TreeTableComposite<TreeTableNode> tree = new TreeTableComposite<TreeTableNode>(shell, SWT.NONE);
    // The demo nodes keep their own links, so the suppliers only read them.
    tree.withTreeStructureProviders(node -> node.getParent(), node -> node.getChildren());
    // The value column is editable: the edited value's string form is written back into the node's
    // row.
    tree
      .addColumn("name", new ColumnWeightData(1, true))
      .withTextProvider(node -> node.getRow().name);
    (tree
      .addColumn("value", new ColumnWeightData(1, true))
      .withTextProvider(node -> node.getRow().value))
      .withEditingSupport(
        () -> new FastTextCellEditor(tree.viewer.getTree()),
                  node -> node.getRow().value,
                  edit -> edit.element.getRow().value = edit.value.toString());

    // Two roots passed as a list so both show: "in" holds two persons with a name and a surname
    // each, and "out" stays empty.
    List<TreeTableNode> roots = new ArrayList<>();
    roots.add(new TreeTableNode(null, new Row("in", "")));
    roots.add(new TreeTableNode(null, new Row("out", "")));
    TreeTableNode person1 = new TreeTableNode(roots.get(0), new Row("person1", ""));
    new TreeTableNode(person1, new Row("name", "Muster"));
    new TreeTableNode(person1, new Row("surname", "Hans"));
    TreeTableNode person2 = new TreeTableNode(roots.get(0), new Row("person2", ""));
    new TreeTableNode(person2, new Row("name", "Beispiel"));
    new TreeTableNode(person2, new Row("surname", "Anna"));
    tree.setRootItems(roots);
    tree.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    shell.setLayout(new FillLayout());
    shell.setSize(400, 400);
    shell.setText( "Test Table Tree" );
    shell.layout();
    shell.open();
    // Standard SWT event loop that sleeps when no event is pending, until the shell is closed.
    while (!shell.isDisposed())
    {
      if (!display.readAndDispatch())
      {
        display.sleep();
      }
    }
  }

}
