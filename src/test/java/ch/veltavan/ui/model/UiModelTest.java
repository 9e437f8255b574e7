/*
 * Tests the widget-free UI models. Each model reads and writes its value through a supplier and
 * consumer pair, here mostly backed by AtomicReference, and sends UiModelEvent objects to its
 * listeners. Tests collect these in events and compare their classes in order through types(). The
 * cases cover dirty and default state, dependent models, validators, tables, trees, dialogs,
 * action, radio and checkbox models, and ValidationState.
 */
package ch.veltavan.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.ui.model.event.EnableChangeEvent;
import ch.veltavan.ui.model.event.SelectionChangeEvent;
import ch.veltavan.ui.model.event.UiModelEvent;
import ch.veltavan.ui.model.event.ValidationChangeEvent;
import ch.veltavan.ui.model.event.ValueChangeEvent;
import ch.veltavan.ui.model.event.VisibleChangeEvent;
import ch.veltavan.ui.model.validation.ValidationState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * The UI model without widgets: values, dirty and default state, events, dependencies, tables,
 * trees, dialogs and validation states.
 */
public class UiModelTest
{
  /**
   * Backing value of textModel; JUnit gives each test a new instance, so every test starts from
   * "a".
   */
  private final AtomicReference<String> text = new AtomicReference<>("a");
  private final UiTextModel textModel = new UiTextModel(text::get, text::set);
  private final List<UiModelEvent> events = new ArrayList<>();

  @Test
  void textModelTracksDirtyAgainstOriginalAndDefault()
  {
    textModel.addUiModelListener(events::add);
    assertFalse(textModel.isDefault());

    // setText writes through to text and sends a ValueChangeEvent from "a" to "b".
    textModel.setText("b");
    assertEquals("b", text.get());
    assertTrue(textModel.isDirty());
    ValueChangeEvent change = (ValueChangeEvent) events.get(0);
    assertEquals("a", change.getOldValue());
    assertEquals("b", change.getNewValue());
    assertSame(textModel, change.getSource());

    textModel.setText("b");
    assertEquals(1, events.size(), "an equal value sends nothing");

    textModel.setText("a");
    assertFalse(textModel.isDirty(), "back to the original value is clean");

    // The empty text is the default here; updateFromModel makes "" the original, so going back to
    // "a" is dirty again.
    textModel.setText("");
    assertTrue(textModel.isDefault());
    textModel.updateFromModel();
    assertFalse(textModel.isDirty());
    textModel.setText("a");
    assertTrue(textModel.isDirty(), "updateFromModel makes the current value the new original");
  }

  @Test
  void dependentModelReevaluatesVisibilityEnablementAndValidation()
  {
    AtomicReference<String> other = new AtomicReference<>("");
    // dependent keeps its own value in other, but its visibility, enablement and validator read
    // textModel's text, and dependsOnValueOf makes them be re-evaluated when textModel changes.
    UiTextModel dependent = new UiTextModel(other::get, other::set)
        .withVisibility(() -> !text.get().isEmpty())
        .withEnabler(() -> text.get().length() > 1)
        .withValidator(() -> text.get().equals("bad") ? ValidationState.error("bad text") : ValidationState.SUCCESS)
        .dependsOnValueOf(textModel);
    dependent.addUiModelListener(events::add);

    // "" makes dependent hidden and disabled (length 1 or less) while validation stays unchanged,
    // so no ValidationChangeEvent is sent.
    textModel.setText("");
    assertFalse(dependent.isVisible());
    assertEquals(List.of(VisibleChangeEvent.class, EnableChangeEvent.class, ValueChangeEvent.class), types());

    events.clear();
    // "bad" makes it visible, enabled (length 3) and invalid, so all three state events come
    // before the value event.
    textModel.setText("bad");
    assertTrue(dependent.isVisible());
    assertTrue(dependent.isEnabled());
    assertFalse(dependent.getValidationState().isValid());
    assertEquals(List.of(VisibleChangeEvent.class, EnableChangeEvent.class, ValidationChangeEvent.class,
        ValueChangeEvent.class), types());
    assertSame(dependent.getValidationState(), ((ValidationChangeEvent) events.get(2)).getValidationState());

    events.clear();
    // "fine" keeps visibility and enablement, so only the validation and value events are sent.
    textModel.setText("fine");
    assertTrue(dependent.getValidationState().isValid());
    assertEquals(List.of(ValidationChangeEvent.class, ValueChangeEvent.class), types(),
        "only what changed is sent");
  }

  @Test
  void validatorRunsAtOnceAndAfterEachValueChange()
  {
    // The validator runs at once on "a" and yields SUCCESS, which has no messages; setting ""
    // sends the value event first and then the warning.
    textModel.withValidator(() -> text.get().isEmpty() ? ValidationState.warning("empty") : ValidationState.SUCCESS);
    assertTrue(textModel.getValidationState().isEmpty());
    textModel.addUiModelListener(events::add);
    textModel.setText("");
    assertEquals(List.of(ValueChangeEvent.class, ValidationChangeEvent.class), types(),
        "listeners see the value before validation");
    assertTrue(textModel.getValidationState().hasWarnings());
  }

  @Test
  void nullSuppliersAreRefused()
  {
    // A null getter, a null column function and a null parent function each throw
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> new UiTextModel(null, text::set));
    assertThrows(IllegalArgumentException.class, () -> new UiTableColumnModel<String>(null));
    assertThrows(IllegalArgumentException.class,
        () -> new UiTreeTableModel<String>(() -> "", r -> {}, null, n -> List.of(), r -> ""));
  }

  @Test
  void tableModelAddsRemovesAndReplacesRows()
  {
    AtomicReference<List<String>> rows = new AtomicReference<>(List.of("a", "b"));
    // The rows start as an unmodifiable list, and the model writes new lists through rows::set, so
    // every check reads rows.get().
    UiTableModel<String> table = new UiTableModel<>(rows::get, rows::set);
    table.addUiModelListener(events::add);

    // With no selection the row is appended and then selected.
    table.addRowBeforeSelected("end");
    assertEquals(List.of("a", "b", "end"), rows.get(), "appended without a selection");
    assertEquals("end", table.getSelection());

    table.setSelection("b");
    table.addRowBeforeSelected("new");
    assertEquals(List.of("a", "new", "b", "end"), rows.get());

    // The inserted "new" was still selected, so removing it gives back a, b, end and clears the
    // selection.
    table.removeSelectedRow();
    assertEquals(List.of("a", "b", "end"), rows.get());
    assertTrue(types().contains(SelectionChangeEvent.class));
    table.addRowBeforeSelected("last");
    assertEquals(List.of("a", "b", "end", "last"), rows.get(), "nothing is selected after the removal");

    // The setter function builds the replacement row from the edited row and the new value: "b"
    // edited to "2" becomes "b2" at the same place.
    UiTableColumnModel<String> column = new UiTableColumnModel<>(String::toUpperCase,
        edit -> edit.getRow() + edit.getNewValue());
    table.addColumn(column);
    column.setValue(new AbstractUiColumnModel.EditedCellValue<>("b", "2"));
    assertEquals(List.of("a", "b2", "end", "last"), rows.get());
    assertEquals("A", column.getValue("a"));

    // A column built without a setter throws NullPointerException on setValue.
    UiTableColumnModel<String> readOnly = new UiTableColumnModel<>(String::trim);
    table.addColumn(readOnly);
    assertThrows(NullPointerException.class,
        () -> readOnly.setValue(new AbstractUiColumnModel.EditedCellValue<>("a", "x")));
  }

  @Test
  void treeCellEditRebuildsEveryAncestorUpToNewRoot()
  {
    Node c = new Node("c");
    Node b = new Node("b", c);
    Node a = new Node("a", b);
    AtomicReference<Node> root = new AtomicReference<>(a);
    // The replace function rebuilds an old parent with the new node in place of the old one, so
    // editing c gives a new b and then a new a, set as the new root.
    UiTreeTableModel<Node> tree = new UiTreeTableModel<>(root::get, root::set, Node::parent, Node::children,
        replace -> replace.getOldParent().with(replace.getOldNode(), replace.getNewNode()));
    UiTreeColumnModel<Node> column = new UiTreeColumnModel<>(node -> node.name,
        edit -> new Node(edit.getNewValue()));
    tree.addColumn(column);

    // The column turns the edit into a new leaf "c2"; the name of every ancestor stays the same.
    column.setValue(new AbstractUiColumnModel.EditedCellValue<>(c, "c2"));

    Node newRoot = root.get();
    assertEquals("a", newRoot.name);
    Node newB = newRoot.children().get(0);
    assertEquals("b", newB.name);
    assertEquals("c2", newB.children().get(0).name);
    assertTrue(tree.isDirty());

    column.setValue(new AbstractUiColumnModel.EditedCellValue<>(newRoot, "root"));
    assertEquals("root", root.get().name, "editing the root replaces it");
  }

  @Test
  void dialogModelOpensThroughItsFunction()
  {
    UiDialogModel<String, Integer> dialog = new UiDialogModel<>();
    // Without an open function open returns null; with String::length "abc" gives 3.
    assertNull(dialog.open("abc"));
    dialog.setOpenDialogFunction(String::length);
    assertEquals(3, dialog.open("abc"));
  }

  @Test
  void actionRadioAndCheckboxModels()
  {
    AtomicBoolean executed = new AtomicBoolean();
    new UiActionModel(() -> executed.set(true)).execute();
    assertTrue(executed.get());

    AtomicReference<String> choice = new AtomicReference<>("x");
    UiRadioModel<String> radio = new UiRadioModel<>(choice::get, choice::set, new String[] {"x", "y"})
        .withVisibilityFilter(v -> !v.equals("y"));
    // The current value "x" counts as default; the filter hides "y", yet setSelection("y") still
    // writes it through.
    assertTrue(radio.isDefault());
    radio.setSelection("y");
    assertFalse(radio.isVisible("y"));
    assertEquals("y", choice.get());

    AtomicBoolean checked = new AtomicBoolean();
    UiCheckboxModel checkbox = new UiCheckboxModel(checked::get, checked::set);
    checkbox.setChecked(true);
    assertTrue(checked.get());
    assertFalse(checkbox.isUnchecked());
  }

  @Test
  void validationStateCombinesAndReportsHighestSeverity()
  {
    // The argument replaces {0} in the message, giving "check x".
    ValidationState warning = ValidationState.warning("check {0}", "x");
    ValidationState firstError = ValidationState.error("first");
    // Four messages are combined; the highest severity is ERROR, and of the two errors the first
    // added, "first", is reported.
    ValidationState combined = ValidationState.info("note").add(warning).add(firstError).add(ValidationState.error("second"));

    assertEquals("check x", warning.getMessages().get(0).getMessage());
    assertEquals(4, combined.getMessages().size());
    assertEquals("first", combined.getHighestSeverityMessage().get().getMessage(), "the first of equal severities");
    assertFalse(combined.isValid());
    assertTrue(combined.hasWarnings() && combined.hasInformations());
    // toString shows the highest severity message and ", ..." when there are more messages.
    assertEquals("ValidationState [ERROR: first, ...]", combined.toString());

    assertTrue(warning.isValid(), "warnings alone are valid");
    assertEquals("ValidationState [WARNING: check x]", warning.toString());
    // Adding SUCCESS to an empty state returns the SUCCESS instance itself.
    assertSame(ValidationState.SUCCESS, new ValidationState(List.of()).add(ValidationState.SUCCESS));
    assertEquals("ValidationState [SUCCESS]", ValidationState.SUCCESS.toString());
    // Two states with the same severity and message are equal, and the same message with another
    // severity is not.
    assertEquals(ValidationState.error("first"), firstError);
    assertFalse(firstError.equals(ValidationState.warning("first")));
    // The cast picks the List constructor for null.
    assertThrows(IllegalArgumentException.class, () -> new ValidationState((List<ch.veltavan.ivy.resource.validation.restricted.IvyValidationMessage>) null));
  }

  private List<Class<?>> types()
  {
    List<Class<?>> types = new ArrayList<>();
    events.forEach(event -> types.add(event.getClass()));
    return types;
  }

  /** An immutable tree node; the parent is looked up from the children. */
  public static final class Node
  {
    public final String name;
    /**
     * Unmodifiable list of the constructor's arguments.
     */
    final List<Node> children;
    /**
     * Set by the parent's constructor; a node built as a root keeps null.
     */
    Node parent;

    public Node(String name, Node... children)
    {
      this.name = name;
      this.children = List.of(children);
      this.children.forEach(child -> child.parent = this);
    }

    public Node parent()
    {
      return parent;
    }

    public List<Node> children()
    {
      return children;
    }

    /**
     * Copies the children, puts newChild in oldChild's place and builds a new node, whose
     * constructor sets the parent of every child, the kept siblings included, to the new node; an
     * absent oldChild gives index -1 and set throws IndexOutOfBoundsException.
     */
    public Node with(Node oldChild, Node newChild)
    {
      List<Node> newChildren = new ArrayList<>(children);
      newChildren.set(newChildren.indexOf(oldChild), newChild);
      return new Node(name, newChildren.toArray(new Node[0]));
    }
  }
}
