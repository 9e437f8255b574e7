/*
 * Tests a TreeTableComposite over TreeTableNode objects: how root items are shown, how editing the
 * value column writes back into a node's Row, and how key navigation moves over the rows currently
 * visible. createTree builds a subclass that captures the cell navigator it creates. It sets the
 * parent and children providers, adds a read-only name column and an editable value column, and
 * opens the shell. The fixed nodes form A with children A1 and A2, followed by B, with values 1 to
 * 4.
 */
package ch.veltavan.swt.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.swt.SwtTestSupport;
import ch.veltavan.swt.editors.AbstractTreeViewerCellNavigator;
import ch.veltavan.swt.editors.FastTextCellEditor;
import ch.veltavan.swt.editors.TraverseKeyListener;
import ch.veltavan.swt.editors.TraverseKeyListener.TableCellNavigator.Direction;
import ch.veltavan.swt.table.Row;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/**
 * TreeTableComposite: roots, typed columns, editing and key navigation over the visible rows.
 */
class TreeTableCompositeTest extends SwtTestSupport
{
  /**
   * Set by the createCellNavigator override so tests can call moveToCell and install key listeners
   * on it.
   */
  private AbstractTreeViewerCellNavigator navigator;
  /**
   * Replaced each time the value column asks for an editor, so it refers to the latest edit.
   */
  private FastTextCellEditor editor;
  private TreeTableComposite<TreeTableNode> tree;
  /**
   * JUnit creates a new instance for each test, so these nodes start fresh and an edit in one test
   * does not reach another.
   */
  private final TreeTableNode a = new TreeTableNode(null, new Row("A", "1"));
  private final TreeTableNode a1 = new TreeTableNode(a, new Row("A1", "2"));
  private final TreeTableNode a2 = new TreeTableNode(a, new Row("A2", "3"));
  private final TreeTableNode b = new TreeTableNode(null, new Row("B", "4"));

  private void createTree()
  {
    tree = new TreeTableComposite<>(shell, SWT.NONE)
    {
      @Override
      protected AbstractTreeViewerCellNavigator createCellNavigator(TreeViewer viewer)
      {
        navigator = super.createCellNavigator(viewer);
        return navigator;
      }
    };
    tree.withTreeStructureProviders(TreeTableNode::getParent, TreeTableNode::getChildren);
    tree.addColumn("name", new ColumnWeightData(1)).withTextProvider(node -> node.getRow().name);
    // The value column's setter writes straight into the node's Row; the name column has no
    // editing support.
    tree.addColumn("value", new ColumnWeightData(1))
        .withTextProvider(node -> node.getRow().value)
        .withEditingSupport(() -> editor = new FastTextCellEditor(tree.getTree()),
            node -> node.getRow().value,
            (node, value) -> node.getRow().value = (String) value);
    shell.open();
  }

  @Test
  void rootsAreShownAsListOrSingleRootShownOrHidden()
  {
    createTree();
    AtomicInteger changes = new AtomicInteger();
    tree.addChangeListener(changes::incrementAndGet);
    tree.setRootItems(List.of(a, b));
    assertEquals(2, tree.getTree().getItemCount());
    assertEquals(List.of(a, b), tree.getRootItems());

    // A single root is hidden by default, so the first item is A's child A1.
    tree.setRootItem(a);
    assertEquals("A1", tree.getTree().getItem(0).getText(0), "a single root is hidden by default");
    // The root is set again after visibility is turned on, and A then appears as the first item.
    tree.setRootItemVisible(true);
    tree.setRootItem(a);
    assertEquals("A", tree.getTree().getItem(0).getText(0));
    assertSame(a, tree.getRootItem());
    TreeItem rootItem = tree.getTree().getItem(0);
    // The Expand event is sent by hand and the item expanded so A's children get items; the second
    // child, A2, shows "3" in the value column.
    Event expand = new Event();
    expand.item = rootItem;
    tree.getTree().notifyListeners(SWT.Expand, expand);
    rootItem.setExpanded(true);
    assertEquals("3", rootItem.getItem(1).getText(1));
    // Three changes: one for each of setRootItems, setRootItem and setRootItem again;
    // setRootItemVisible adds none.
    assertEquals(3, changes.get());
  }

  @Test
  void editingAValueCellUpdatesTheNodeAndNotifies()
  {
    createTree();
    AtomicInteger changes = new AtomicInteger();
    tree.setRootItems(List.of(a, b));
    // The listener is added after the roots are set, so only the edit below counts, giving 1.
    tree.addChangeListener(changes::incrementAndGet);
    tree.getViewer().editElement(b, 1);
    ((Text) editor.getControl()).setText("40");
    tree.getViewer().applyEditorValue();
    assertEquals("40", b.getRow().value);
    assertEquals("40", tree.getTree().getItem(1).getText(1));
    assertEquals(1, changes.get());
  }

  @Test
  void keysMoveOverVisibleRowsFromAChildRow()
  {
    createTree();
    tree.setRootItems(List.of(a, b));
    // With all nodes expanded the visible order is A, A1, A2, B, so Return on A2 goes to B and UP
    // goes back to A2.
    tree.getViewer().expandAll();
    tree.getViewer().setSelection(new StructuredSelection(a2));
    tree.getViewer().editElement(a2, 1);
    // The traverse listener is installed on the editor's control by hand so the Return event
    // reaches the navigator.
    TraverseKeyListener.install(editor.getControl(), navigator);

    Event returnKey = new Event();
    returnKey.detail = SWT.TRAVERSE_RETURN;
    returnKey.doit = true;
    editor.getControl().notifyListeners(SWT.Traverse, returnKey);
    assertTrue(waitUntil(() -> selected() == b), "Return on A2 moves to B, the next visible row");

    navigator.moveToCell(Direction.UP);
    assertTrue(waitUntil(() -> selected() == a2));
    // Collapsed, the visible order is A, B, so DOWN from A skips A1 and A2.
    tree.getViewer().collapseAll();
    tree.getViewer().setSelection(new StructuredSelection(a));
    navigator.moveToCell(Direction.DOWN);
    assertTrue(waitUntil(() -> selected() == b), "collapsed children are skipped");
  }

  private Object selected()
  {
    TreeItem[] selection = tree.getTree().getSelection();
    // Returns the data of the first selected item, or null when nothing is selected.
    return selection.length == 0 ? null : selection[0].getData();
  }
}
