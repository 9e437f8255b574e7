/*
 * Exercises the model binders against real SWT widgets and JFace viewers, using the shell and
 * display inherited from SwtTestSupport. Most tests back a model with getter and setter lambdas
 * over atomic holders, bind it, then change either the widget or the model and assert the other
 * side and the holder. Several tests chain dependsOnValueOf, so setting text on a trigger model
 * re-evaluates the enabler and visibility suppliers of another model. Tests that edit cells, focus
 * controls or post key events open the shell first and drain events with flush or waitUntil. Tests
 * that bind through the single SwtBinder field use bind(...).to(...), while the others construct
 * the specific binder directly.
 */
package ch.veltavan.ui.model.swt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.swt.SwtTestSupport;
import ch.veltavan.swt.table.TableComposite;
import ch.veltavan.swt.tree.TreeTableComposite;
import ch.veltavan.swt.tree.TypedTreeViewerColumn;
import ch.veltavan.ui.model.UiActionModel;
import ch.veltavan.ui.model.UiCheckboxModel;
import ch.veltavan.ui.model.UiDialogModel;
import ch.veltavan.ui.model.UiGroupModel;
import ch.veltavan.ui.model.UiLabelModel;
import ch.veltavan.ui.model.UiModelTest.Node;
import ch.veltavan.ui.model.UiRadioModel;
import ch.veltavan.ui.model.UiTableColumnModel;
import ch.veltavan.ui.model.UiTableModel;
import ch.veltavan.ui.model.UiTextModel;
import ch.veltavan.ui.model.UiTreeColumnModel;
import ch.veltavan.ui.model.UiTreeTableModel;
import ch.veltavan.ui.model.event.ValueChangeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/**
 * Models bound to real SWT widgets through the binders: change one side, read the other.
 */
class SwtBindersTest extends SwtTestSupport
{
  /**
   * JUnit's default per-method lifecycle gives each test its own binder instance.
   */
  private final SwtBinder binder = new SwtBinder();

  /**
   * Covers both directions of a text binding, plus a dependent model whose enablement and
   * visibility follow the first model's value.
   */
  @Test
  void textModelAndTextBothWays()
  {
    // Holder read and written by the model, so assertions on it show what the binding pushed into
    // the setter.
    AtomicReference<String> name = new AtomicReference<>("Hans");
    AtomicReference<String> other = new AtomicReference<>("");
    UiTextModel model = new UiTextModel(name::get, name::set);
    // The dependent's enabler and visibility read name, and dependsOnValueOf makes each change of
    // model re-run them. An empty name disables dependentText; "hide" is non-empty, so it hides
    // the field but keeps it enabled.
    UiTextModel dependent = new UiTextModel(other::get, other::set)
        .withEnabler(() -> !name.get().isEmpty())
        .withVisibility(() -> !name.get().equals("hide"))
        .dependsOnValueOf(model);
    Text text = new Text(shell, SWT.BORDER);
    Text dependentText = new Text(shell, SWT.BORDER);
    binder.bind(model).to(text);
    binder.bind(dependent).to(dependentText);
    assertEquals("Hans", text.getText());

    model.setText("Anna");
    assertEquals("Anna", text.getText());

    // Changing the widget directly must reach the setter and mark the model dirty, which also
    // triggers the dependent's re-evaluation.
    text.setText("");
    assertEquals("", name.get());
    assertTrue(model.isDirty());
    assertFalse(dependentText.isEnabled());

    model.setText("hide");
    assertFalse(dependentText.getVisible());
    assertTrue(dependentText.isEnabled());

    // A bound control in its own parent is disposed, then the parent is hidden and shown again.
    // The assertion checks that showing the parent does not trip over the disposed child.
    Composite parent = new Composite(shell, SWT.NONE);
    Text gone = new Text(parent, SWT.BORDER);
    binder.bind(new UiTextModel(other::get, other::set)).to(gone);
    // Opened so that visibility changes apply to realized widgets and flush processes the
    // resulting events.
    shell.open();
    gone.dispose();
    parent.setVisible(false);
    parent.setVisible(true);
    flush();
    assertTrue(parent.getVisible(), "a disposed bound control is left alone when its parent shows");
  }

  /**
   * Posts real key events through the display queue, which delivers them to the focused control.
   * The shell must therefore be open and the text focused before posting.
   */
  @Test
  void typedKeysReachTheTextModel()
  {
    AtomicReference<String> name = new AtomicReference<>("");
    UiTextModel model = new UiTextModel(name::get, name::set);
    Text text = new Text(shell, SWT.BORDER);
    binder.bind(model).to(text);
    shell.open();
    text.setFocus();
    flush();
    for (char key : "hello".toCharArray())
    {
      // Each character is sent as a KeyDown followed by a KeyUp, as a physical key press would be.
      for (int type : new int[] {SWT.KeyDown, SWT.KeyUp})
      {
        Event event = new Event();
        event.type = type;
        event.character = key;
        // The key code is the character's own value, so 'h' posts key code 104.
        event.keyCode = key;
        display.post(event);
      }
      // Drains the queue after each character so keys arrive in order.
      flush();
    }
    // Delivery can lag behind flush, so the test polls and reports the widget's actual text on
    // failure.
    assertTrue(waitUntil(() -> "hello".equals(text.getText())), text.getText());
    assertEquals("hello", name.get());
  }

  /**
   * Button.setSelection does not send a Selection event, so the test notifies listeners itself to
   * simulate a user click.
   */
  @Test
  void checkboxModelAndCheckButton()
  {
    AtomicBoolean checked = new AtomicBoolean(true);
    UiCheckboxModel model = new UiCheckboxModel(checked::get, checked::set);
    Button button = new Button(shell, SWT.CHECK);
    binder.bind(model).to(button);
    assertTrue(button.getSelection());

    button.setSelection(false);
    button.notifyListeners(SWT.Selection, new Event());
    assertFalse(checked.get());

    model.setChecked(true);
    assertTrue(button.getSelection());
  }

  /**
   * The label model has only a getter, so a changed value shows only after updateFromModel. That
   * single call refreshes both widgets, even though each was bound through its own binder.
   */
  @Test
  void labelModelToLabelAndStyledText()
  {
    AtomicReference<String> value = new AtomicReference<>("first");
    UiLabelModel model = new UiLabelModel(value::get);
    Label label = new Label(shell, SWT.NONE);
    StyledText styled = new StyledText(shell, SWT.NONE);
    new SwtLabelModelBinder(model).to(label);
    new SwtLabelModelBinder(model).to(styled);
    assertEquals("first", label.getText());

    value.set("second");
    model.updateFromModel();
    assertEquals("second", label.getText());
    assertEquals("second", styled.getText());
  }

  /**
   * The binder collects radio buttons under the composite, including those inside the nested
   * composite, and pairs them in order with the values a, b and c.
   */
  @Test
  void radioModelAndRadioButtons()
  {
    AtomicReference<String> choice = new AtomicReference<>("b");
    AtomicBoolean showC = new AtomicBoolean(true);
    UiRadioModel<String> model = new UiRadioModel<>(choice::get, choice::set, new String[] {"a", "b", "c"})
        .withVisibilityFilter(v -> !v.equals("c") || showC.get());
    Composite radios = new Composite(shell, SWT.NONE);
    radios.setLayout(new GridLayout());
    Button a = new Button(radios, SWT.RADIO);
    Composite nested = new Composite(radios, SWT.NONE);
    Button b = new Button(nested, SWT.RADIO);
    Button c = new Button(nested, SWT.RADIO);
    new SwtRadioModelBinder<>(model).to(radios);
    assertTrue(b.getSelection());
    assertFalse(a.getSelection());

    // Programmatic selection neither deselects siblings nor fires events, so the notified
    // Selection must make the binder store "a" and clear b in the nested composite.
    a.setSelection(true);
    a.notifyListeners(SWT.Selection, new Event());
    assertEquals("a", choice.get());
    assertFalse(b.getSelection(), "radios in nested composites are cleared too");

    model.setSelection("c");
    assertTrue(c.getSelection());
    assertFalse(a.getSelection());

    showC.set(false);
    // Setting a selection re-applies the visibility filter, which now hides c.
    model.setSelection("b");
    assertFalse(c.getVisible());

    // A fourth radio against three values makes a second binding fail, with both counts in the
    // message.
    new Button(radios, SWT.RADIO);
    IllegalArgumentException mismatch = assertThrows(IllegalArgumentException.class,
        () -> new SwtRadioModelBinder<>(model).to(radios));
    assertEquals("The radio button count (4) and it's backing value count (3) must be equal.", mismatch.getMessage());
  }

  /**
   * The column shows rows upper-cased, and its edit function returns the new value, which replaces
   * the edited row. Editing "b" to "z" therefore stores [a, z] and displays "Z".
   */
  @Test
  void tableModelAndTableViewer()
  {
    AtomicReference<List<String>> rows = new AtomicReference<>(List.of("a", "b"));
    UiTableModel<String> model = new UiTableModel<>(rows::get, rows::set);
    UiTableColumnModel<String> column = new UiTableColumnModel<>(String::toUpperCase, edit -> edit.getNewValue());
    model.addColumn(column);
    TableViewer viewer = new TableViewer(shell, SWT.FULL_SELECTION);
    TextCellEditor editor = new TextCellEditor(viewer.getTable());
    new SwtTableColumnModelBinder<>(column).withCellEditor(editor).to(new TableViewerColumn(viewer, SWT.NONE));
    new SwtTableModelBinder<>(model).to(viewer);
    assertEquals("A", viewer.getTable().getItem(0).getText());
    assertEquals(2, viewer.getTable().getItemCount());

    // Cell editors activate only on an open shell.
    shell.open();
    viewer.editElement("b", 0);
    assertTrue(viewer.isCellEditorActive());
    ((Text) editor.getControl()).setText("z");
    // Commits the typed text through the column binder's edit function into the row list.
    viewer.applyEditorValue();
    assertEquals(List.of("a", "z"), rows.get());
    assertEquals("Z", viewer.getTable().getItem(1).getText());

    // Selection flows both ways: viewer to model, then model to viewer, where "z" sits at index 1.
    viewer.setSelection(new StructuredSelection("a"));
    assertEquals("a", model.getSelection());
    model.setSelection("z");
    assertEquals(1, viewer.getTable().getSelectionIndex());
  }

  /**
   * Drives a TableComposite through toUpdatable, so row changes made in the composite are written
   * back through the model's setter.
   */
  @Test
  void tableModelAndTableComposite()
  {
    AtomicReference<List<String>> rows = new AtomicReference<>(new ArrayList<>(List.of("a", "b")));
    UiTableModel<String> model = new UiTableModel<String>(rows::get, rows::set).withNewRowSupplier(() -> "new");
    UiTableColumnModel<String> column = new UiTableColumnModel<>(s -> s, edit -> edit.getNewValue());
    model.addColumn(column);
    TableComposite<String> table = new TableComposite<>(shell, SWT.NONE);
    new SwtTableColumnModelBinder<>(column).withCellEditor(table.createTextCellEditor())
        .to(table.addColumn("value", new ColumnWeightData(1)));
    new SwtTableModelBinder.SwtTableCompositeBinder<>(model).toUpdatable(table);
    assertEquals(2, table.getTable().getItemCount());

    model.setSelection("b");
    assertEquals(1, table.getTable().getSelectionIndex());
    // With b selected at index 1, c is inserted at index 1 and b moves to index 2, giving [a, c,
    // b].
    model.addRowBeforeSelected("c");
    assertEquals("c", table.getTable().getItem(1).getText());

    // Items are edited on a copy and pushed back with setItems; removing "a" leaves [c, b] in the
    // holder.
    List<String> shown = new ArrayList<>(table.getItems());
    shown.remove("a");
    table.setItems(shown);
    assertEquals(List.of("c", "b"), rows.get(), "a change in the composite reaches the model");

    // Replaces b in place at index 1, then removes the row selected in the viewer, leaving only c.
    model.replaceRow("b", "d");
    assertEquals("d", table.getTable().getItem(1).getText());
    table.getViewer().setSelection(new StructuredSelection("d"));
    model.removeSelectedRow();
    assertEquals(List.of("c"), table.getItems());
  }

  /**
   * The action bar's first tool item adds the supplier's row and the second removes the selected
   * row. With toUpdatable, each press yields one value event and writes the holder; with plain
   * to(), the composite changes but the model's rows stay unchanged.
   */
  @Test
  void actionBarAddChangesTheModelOnlyThroughToUpdatable()
  {
    AtomicReference<List<String>> rows = new AtomicReference<>(List.of("ann", "bea"));
    UiTableModel<String> model = new UiTableModel<String>(rows::get, rows::set).withNewRowSupplier(() -> "new");
    AtomicInteger valueEvents = new AtomicInteger();
    // Counts only ValueChangeEvent instances; other event types add zero.
    model.addUiModelListener(evt -> valueEvents.addAndGet(evt instanceof ValueChangeEvent ? 1 : 0));
    TableComposite<String> table = new TableComposite<String>(shell, SWT.NONE).withActionBar();
    table.addColumn("name", new ColumnWeightData(1)).withTextProvider(s -> s);
    new SwtTableModelBinder.SwtTableCompositeBinder<>(model).toUpdatable(table);
    // The always-true predicate takes the first ToolBar found inside the composite.
    ToolItem[] buttons = find(table, ToolBar.class, bar -> true).getItems();

    // Appends "new" at the end, producing one value event and a dirty model.
    buttons[0].notifyListeners(SWT.Selection, new Event());
    assertEquals(List.of("ann", "bea", "new"), model.getRows());
    assertEquals(1, valueEvents.get());
    assertTrue(model.isDirty());
    table.getViewer().setSelection(new StructuredSelection("ann"));
    // Removes the selected "ann", bringing the event count to two.
    buttons[1].notifyListeners(SWT.Selection, new Event());
    assertEquals(List.of("bea", "new"), model.getRows());
    assertEquals(2, valueEvents.get());

    AtomicReference<List<String>> kept = new AtomicReference<>(new ArrayList<>(List.of("kim", "lea")));
    UiTableModel<String> unaware = new UiTableModel<String>(kept::get, kept::set).withNewRowSupplier(() -> "new");
    TableComposite<String> plain = new TableComposite<String>(shell, SWT.NONE).withActionBar();
    new SwtTableModelBinder<>(unaware).to(plain);
    // The add button still adds a row to the composite, giving three items, but the model keeps
    // kim and lea.
    find(plain, ToolBar.class, bar -> true).getItem(0).notifyListeners(SWT.Selection, new Event());
    assertEquals(3, plain.getItems().size());
    assertEquals(List.of("kim", "lea"), unaware.getRows(), "plain to() leaves the model's rows alone");
  }

  /**
   * The root node itself is not shown: the viewer lists its two children. An edit builds a new
   * node from the typed name, and the replace function rebuilds the old parent around it. The
   * setter then stores a root that still has the name "root" but holds the renamed a1.
   */
  @Test
  void treeModelAndTreeViewer()
  {
    Node root = new Node("root", new Node("a", new Node("a1")), new Node("b"));
    AtomicReference<Node> rootRef = new AtomicReference<>(root);
    UiTreeTableModel<Node> model = new UiTreeTableModel<>(rootRef::get, rootRef::set, Node::parent, Node::children,
        replace -> replace.getOldParent().with(replace.getOldNode(), replace.getNewNode()));
    UiTreeColumnModel<Node> column = new UiTreeColumnModel<>(node -> node.name, edit -> new Node(edit.getNewValue()));
    model.addColumn(column);
    TreeViewer viewer = new TreeViewer(shell, SWT.FULL_SELECTION);
    TextCellEditor editor = new TextCellEditor(viewer.getTree());
    new SwtTreeColumnModelBinder<>(column).withCellEditor(() -> editor).to(new TreeViewerColumn(viewer, SWT.NONE));
    new SwtTreeTableModelBinder<>(model).to(viewer);
    assertEquals(2, viewer.getTree().getItemCount());
    assertEquals("a", viewer.getTree().getItem(0).getText());

    // Child items are created only once their parent is expanded, so a1 is unreachable without
    // this call.
    viewer.expandAll();
    assertEquals("a1", viewer.getTree().getItem(0).getItem(0).getText());

    shell.open();
    // a1 is taken from the original tree before the edit replaces it.
    Node a1 = root.children().get(0).children().get(0);
    viewer.editElement(a1, 0);
    ((Text) editor.getControl()).setText("x");
    viewer.applyEditorValue();
    assertEquals("x", rootRef.get().children().get(0).children().get(0).name);
    assertEquals("root", rootRef.get().name);

    // b is read from the rebuilt root, and assertSame shows the model reports the very element
    // selected in the viewer.
    Node b = rootRef.get().children().get(1);
    viewer.setSelection(new StructuredSelection(b));
    assertSame(b, model.getSelection());
  }

  /**
   * Each binder must feed its viewer from its own model's children function, even when two trees
   * of different element types are bound side by side.
   */
  @Test
  void twoTreeViewersTakeTheirStructureFromTheirOwnModel()
  {
    Node root = new Node("root", new Node("a", new Node("a1"), new Node("a2")), new Node("b"));
    // The setter is a no-op and the replace function returns null; the test only reads structure.
    UiTreeTableModel<Node> nodes = new UiTreeTableModel<>(() -> root, r -> {}, Node::parent, Node::children, r -> null);
    UiTreeTableModel<String> words = new UiTreeTableModel<>(() -> "words", r -> {}, w -> null,
        w -> w.equals("words") ? List.of("x", "y") : List.of(), r -> null);
    TreeViewer first = new TreeViewer(shell);
    TreeViewer second = new TreeViewer(shell);
    new SwtTreeTableModelBinder<>(nodes).to(first);
    new SwtTreeTableModelBinder<>(words).to(second);

    Node a = root.children().get(0);
    // Expands a one level so its two child items exist and carry the model's children as data.
    first.expandToLevel(a, 1);
    TreeItem shownA = first.getTree().getItem(0);
    assertEquals(a.children(), List.of(shownA.getItem(0).getData(), shownA.getItem(1).getData()));
    assertEquals(2, second.getTree().getItemCount());
    assertEquals("y", second.getTree().getItem(1).getData());
  }

  /**
   * Adds a tooltip function to a tree column inside a TreeTableComposite, and edits a cell through
   * an editor the binder obtains from a supplier.
   */
  @Test
  void treeModelAndTreeTableCompositeWithTooltips()
  {
    Node root = new Node("root", new Node("a"));
    AtomicReference<Node> rootRef = new AtomicReference<>(root);
    UiTreeTableModel<Node> model = new UiTreeTableModel<>(rootRef::get, rootRef::set, Node::parent, Node::children,
        replace -> replace.getOldParent().with(replace.getOldNode(), replace.getNewNode()));
    UiTreeColumnModel<Node> column = new UiTreeColumnModel<>(node -> node.name, edit -> new Node(edit.getNewValue()));
    column.withTooltip(node -> "tip " + node.name);
    model.addColumn(column);
    TreeTableComposite<Node> tree = new TreeTableComposite<>(shell, SWT.NONE);
    TypedTreeViewerColumn<Node> treeColumn = tree.addColumn("name", new ColumnWeightData(1));
    AtomicReference<TextCellEditor> editor = new AtomicReference<>();
    new SwtTreeColumnModelBinder<>(column)
        .withCellEditor(() -> { editor.set(new TextCellEditor(tree.getTree())); return editor.get(); })
        .to(treeColumn);
    new SwtTreeTableModelBinder<>(model).to(tree);
    assertEquals("a", tree.getTree().getItem(0).getText());
    // The tooltip comes from the column model's function, e.g. node a yields "tip a".
    assertEquals("tip a", treeColumn.getStyledLabelProvider().getToolTipText(root.children().get(0)));

    shell.open();
    tree.getViewer().editElement(root.children().get(0), 0);
    ((Text) editor.get().getControl()).setText("b");
    tree.getViewer().applyEditorValue();
    assertEquals("b", rootRef.get().children().get(0).name);
    assertEquals("b", tree.getTree().getItem(0).getText());
  }

  /**
   * One action bound to a button, a menu item and a tool item runs once per Selection, so three
   * notifications make three runs. One supplier drives both visibility and enablement, re-read
   * whenever the trigger model's text changes.
   */
  @Test
  void actionModelToButtonMenuItemAndToolItem()
  {
    AtomicInteger runs = new AtomicInteger();
    AtomicBoolean visible = new AtomicBoolean(true);
    AtomicReference<String> trigger = new AtomicReference<>("");
    UiTextModel triggerModel = new UiTextModel(trigger::get, trigger::set);
    UiActionModel action = new UiActionModel(runs::incrementAndGet)
        .withVisibility(visible::get).withEnabler(visible::get).dependsOnValueOf(triggerModel);
    SwtActionModelBinder actionBinder = new SwtActionModelBinder(action);
    Button button = new Button(shell, SWT.PUSH);
    MenuItem menuItem = new MenuItem(new Menu(shell), SWT.PUSH);
    ToolBar toolBar = new ToolBar(shell, SWT.NONE);
    ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
    actionBinder.to(button);
    actionBinder.to(menuItem);
    actionBinder.to(toolItem);
    for (var widget : List.of(button, menuItem, toolItem))
    {
      widget.notifyListeners(SWT.Selection, new Event());
    }
    assertEquals(3, runs.get());
    assertTrue(toolBar.getVisible());

    visible.set(false);
    // Changing the trigger makes the binder re-read visible on every bound widget.
    triggerModel.setText("changed");
    // Hiding the only tool item also hides its toolbar.
    assertFalse(toolBar.getVisible(), "no visible item hides the toolbar");
    assertFalse(toolItem.getEnabled());
    assertFalse(button.getVisible());
  }

  /**
   * Group enablement reaches a text nested two composites deep, while visibility is applied to the
   * bound composite itself.
   */
  @Test
  void groupModelReachesEveryChild()
  {
    AtomicBoolean enabled = new AtomicBoolean(true);
    AtomicReference<String> trigger = new AtomicReference<>("");
    UiTextModel triggerModel = new UiTextModel(trigger::get, trigger::set);
    UiGroupModel group = new UiGroupModel().withEnabler(enabled::get).withVisibility(enabled::get)
        .dependsOnValueOf(triggerModel);
    Composite composite = new Composite(shell, SWT.NONE);
    Composite inner = new Composite(composite, SWT.NONE);
    Text text = new Text(inner, SWT.NONE);
    binder.bind(group).to(composite);

    enabled.set(false);
    triggerModel.setText("x");
    assertFalse(text.isEnabled());
    assertFalse(inner.isEnabled());
    assertFalse(composite.getVisible());

    enabled.set(true);
    // Turning the supplier back on and changing the trigger again restores both enablement and
    // visibility.
    triggerModel.setText("y");
    assertTrue(text.isEnabled());
    assertTrue(composite.getVisible());
  }

  /**
   * The bound function stands in for a dialog: open passes its argument through and returns the
   * result, so "hi" yields "hi!".
   */
  @Test
  void dialogModelOpensThroughBoundFunction()
  {
    UiDialogModel<String, String> model = new UiDialogModel<>();
    new SwtDialogModelBinder<>(model).to(param -> param + "!");
    assertEquals("hi!", model.open("hi"));
  }
}
