/*
 * Tests drive a TableComposite of Person rows through its tool bar buttons, traverse keys and cell
 * navigator, and check IMMUTABLE string data and the typed column's label provider. createTable
 * builds a subclass whose action bar appends up and down buttons after the default ones. It adds
 * two editable text columns and three rows, then opens the shell. Tests fire SWT events with
 * notifyListeners instead of real input and read the result back from getItems or the widget. The
 * name column's editor is kept in nameEditor so the key test can reach its Text control.
 */
package ch.veltavan.swt.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.icons.Size;
import ch.veltavan.swt.SwtTestSupport;
import ch.veltavan.swt.editors.TraverseKeyListener.TableCellNavigator.Direction;
import ch.veltavan.swt.icons.IconFactory;
import ch.veltavan.swt.validation.ValidationPreferences;
import ch.veltavan.validation.IValidator;
import ch.veltavan.validation.Severity;
import ch.veltavan.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

/**
 * TableComposite with its action bar, key navigation, change listeners and IMMUTABLE data, and the
 * typed column's label provider.
 */
class TableCompositeTest extends SwtTestSupport
{
  private TableComposite<Person> table;
  /**
   * Reassigned each time the name column's editing support asks for an editor, so it holds the
   * editor of the latest edit on column 0 and is null before the first one.
   */
  private TextCellEditor nameEditor;

  private void createTable(boolean withActions)
  {
    // The super call comes first so the default buttons keep indexes 0 and 1 (add and remove, as
    // the first test uses them), and up and down land at 2 and 3.
    table = new TableComposite<Person>(shell, SWT.NONE)
    {
      @Override
      protected void createActionBar(ToolBar actionBar)
      {
        super.createActionBar(actionBar);
        createUpButton(actionBar);
        createDownButton(actionBar);
      }
    }.withNewRowSupplier(() -> new Person("", ""));
    if (withActions)
    {
      table.withActionBar();
    }
    // Each lambda captures its own column string, so one loop gives each column reads and writes
    // of its own Person field.
    for (String column : new String[] {"name", "city"})
    {
      // For "name" the supplier also stores the created editor in nameEditor as a side effect; the
      // city column's editor is not kept.
      table.addColumn(column, new ColumnWeightData(1))
          .withTextProvider(person -> person.get(column))
          .withEditingSupport(() -> column.equals("name") ? (nameEditor = (TextCellEditor) table.createTextCellEditor()) : table.createTextCellEditor(),
              person -> person.get(column),
              (person, value) -> person.set(column, (String) value));
    }
    // A modifiable ArrayList is passed rather than the List.of result, because the tests add,
    // remove and move rows.
    table.setItems(new ArrayList<>(List.of(new Person("Hans", "Zug"), new Person("Anna", "Bern"), new Person("Eva", "Chur"))));
    // The shell is opened and events flushed before any test fires events, so items have bounds
    // and editors can be activated.
    shell.open();
    flush();
  }

  @Test
  void actionBarAddsRemovesAndMovesRows()
  {
    createTable(true);
    AtomicInteger changes = new AtomicInteger();
    table.addChangeListener(changes::incrementAndGet);
    ToolItem[] buttons = find(table, ToolBar.class, bar -> true).getItems();
    assertEquals(4, buttons.length);
    assertSame(IconFactory.get(display).getAdd(Size.SIZE_16), buttons[0].getImage());

    // Add takes the row count from 3 to 4 and starts editing the new row in column 0, which the
    // test waits for because activation may be deferred.
    buttons[0].notifyListeners(SWT.Selection, new Event());
    assertEquals(4, table.getItems().size());
    assertTrue(waitUntil(() -> table.getViewer().isCellEditorActive()), "the new row is edited");
    assertEquals(0, table.cellNavigator.getEditColumn());

    // The new row is still untouched, so a second add leaves the count at 4 instead of appending
    // another empty row.
    buttons[0].notifyListeners(SWT.Selection, new Event());
    assertEquals(4, table.getItems().size(), "an untouched new row is not added twice");

    // Anna at index 1 is removed, leaving Hans, Eva and the new row.
    table.getViewer().setSelection(new StructuredSelection(table.getItems().get(1)));
    buttons[1].notifyListeners(SWT.Selection, new Event());
    assertEquals(List.of("Hans", "Eva", ""), names());

    // Index 1 now holds Eva; moving up swaps her with Hans and keeps her selected at index 0.
    table.getViewer().setSelection(new StructuredSelection(table.getItems().get(1)));
    buttons[2].notifyListeners(SWT.Selection, new Event());
    assertEquals(List.of("Eva", "Hans", ""), names());
    assertTrue(waitUntil(() -> table.getTable().getSelectionIndex() == 0), "the moved row stays selected");
    buttons[3].notifyListeners(SWT.Selection, new Event());
    assertEquals(List.of("Hans", "Eva", ""), names(), "moved down again");
    // Only a lower bound is asserted: add, remove, up and down each notify at least once, and the
    // exact count is left open.
    assertTrue(changes.get() >= 4);

    // Rows 0 and 2 are equal by Person.equals, so these steps show the buttons act on the selected
    // index: down moves the second Hans below Eva (H, A, E, H), up from index 3 brings it back (H,
    // A, H, E), and remove at index 2 drops that same row.
    table.setItems(new ArrayList<>(List.of(new Person("Hans", "Zug"), new Person("Anna", "Bern"), new Person("Hans", "Zug"), new Person("Eva", "Chur"))));
    table.getTable().setSelection(2);
    buttons[3].notifyListeners(SWT.Selection, new Event());
    assertEquals(List.of("Hans", "Anna", "Eva", "Hans"), names(), "the selected one of two equal rows moves down");
    table.getTable().setSelection(3);
    buttons[2].notifyListeners(SWT.Selection, new Event());
    assertEquals(List.of("Hans", "Anna", "Hans", "Eva"), names(), "and up");
    table.getTable().setSelection(2);
    buttons[1].notifyListeners(SWT.Selection, new Event());
    assertEquals(List.of("Hans", "Anna", "Eva"), names(), "and is the one removed");
  }

  @Test
  void keysMoveBetweenCellsAndAddARowAtTheEnd()
  {
    createTable(false);
    // Starting an edit on row 0, column 0 makes nameEditor refer to this edit's editor.
    table.getViewer().editElement(table.getItems().get(0), 0);
    Text editor = (Text) nameEditor.getControl();
    editor.setText("Hansi");

    // Tab with no modifier keys moves to column 1, and "Hansi" must already be written to the
    // Person before the move.
    traverse(editor, SWT.TRAVERSE_TAB_NEXT, 0);
    assertTrue(waitUntil(() -> table.cellNavigator.getEditColumn() == 1));
    assertEquals("Hansi", table.getItems().get(0).name, "the value is applied before moving");

    // Return in the last row, index 2, appends a row, giving 4.
    table.getViewer().editElement(table.getItems().get(2), 0);
    traverse(nameEditor.getControl(), SWT.TRAVERSE_RETURN, 0);
    assertTrue(waitUntil(() -> table.getItems().size() == 4), "Return on the last row adds a row");

    flush();
    // While the registered function reports an open popup, moveToCell(DOWN) keeps row 1 selected;
    // once it reports false, the same call moves to row 2.
    AtomicBoolean popupOpen = new AtomicBoolean(true);
    table.registerEditorPopupIsOpenFunction(popupOpen::get);
    table.getViewer().setSelection(new StructuredSelection(table.getItems().get(1)));
    table.getViewer().editElement(table.getItems().get(1), 0);
    table.cellNavigator.moveToCell(Direction.DOWN);
    flush();
    assertEquals(1, table.getTable().getSelectionIndex(), "an open popup keeps the cell");
    popupOpen.set(false);
    table.cellNavigator.moveToCell(Direction.DOWN);
    assertTrue(waitUntil(() -> table.getTable().getSelectionIndex() == 2));
  }

  @Test
  void immutableDataIsWrappedMappedAndNotEditable()
  {
    // With IMMUTABLE, each item's data is a MutableWrapper, selection is set and read with the raw
    // strings, and adding editing support throws IllegalStateException.
    TableComposite<String> immutable = new TableComposite<>(shell, SWT.NONE, Mutability.IMMUTABLE);
    TypedTableViewerColumn<String> column = immutable.addColumn("value", new ColumnWeightData(1))
        .withTextProvider(String::toUpperCase);
    // "a" appears twice; the selection checks use the unique "b", which maps to row 1.
    immutable.setItems(List.of("a", "b", "a"));

    assertEquals("B", immutable.getTable().getItem(1).getText());
    assertInstanceOf(MutableWrapper.class, immutable.getTable().getItem(1).getData());
    immutable.getViewer().setSelection(new StructuredSelection("b"));
    assertEquals(1, immutable.getTable().getSelectionIndex());
    assertEquals("b", ((StructuredSelection) immutable.getViewer().getSelection()).getFirstElement());
    assertThrows(IllegalStateException.class,
        () -> column.withEditingSupport(() -> null, v -> v, (v, value) -> {}));

    // toDataSelection unwraps the two item wrappers back to "a" and "b" in order.
    StructuredSelection wrappers = new StructuredSelection(new Object[] {immutable.getTable().getItem(0).getData(),
        immutable.getTable().getItem(1).getData()});
    assertEquals(List.of("a", "b"), ((StructuredSelection) Mutability.IMMUTABLE.toDataSelection(wrappers)).toList());
  }

  @Test
  void validatorOfTheCellEditorUnderlinesImmutableCells()
  {
    TableComposite<String> immutable = new TableComposite<>(shell, SWT.NONE, Mutability.IMMUTABLE);
    TypedTableViewerColumn<String> column = immutable.addColumn("value", new ColumnWeightData(1));
    // The validating editor is set before the text and check box providers, so the label provider
    // can use its validator when the rows are rendered.
    column.setEditingSupport(editingWith(immutable.getViewer(), createValidatingEditor(immutable)));
    column.withTextProvider(value -> value).withCheckBoxImageProvider(value -> value.startsWith("o"));
    immutable.setItems(List.of("ok", "bad"));
    shell.open();
    flush();

    // "ok" validates to SUCCESS and gets no style ranges; "bad" gets error(…, 1, 3), shown as one
    // range starting at 1 with length 3 - 1 = 2 and an error underline in the ERROR colour.
    assertNull(cell(immutable, 0).getStyleRanges());
    StyleRange[] ranges = cell(immutable, 1).getStyleRanges();
    assertEquals(1, ranges.length);
    assertEquals(1, ranges[0].start);
    assertEquals(2, ranges[0].length);
    assertEquals(SWT.UNDERLINE_ERROR, ranges[0].underlineStyle);
    assertEquals(ValidationPreferences.colorFor(Severity.ERROR), ranges[0].underlineColor);
    // The check box image follows startsWith("o"): "ok" is checked, "bad" is unchecked.
    assertSame(IconFactory.get().getCheckBoxChecked(Size.SIZE_16), immutable.getTable().getItem(0).getImage());
    assertSame(IconFactory.get().getCheckBoxUnchecked(Size.SIZE_16), immutable.getTable().getItem(1).getImage());
  }

  /**
   * The local Validator serves both interfaces: isValid returns null, which JFace reads as valid,
   * so the editor accepts any value, while validateValue gives the result that drives the
   * underline.
   */
  private static CellEditor createValidatingEditor(TableComposite<String> table)
  {
    CellEditor editor = table.createTextCellEditor();
    class Validator implements org.eclipse.jface.viewers.ICellEditorValidator, IValidator<String>
    {
      @Override
      public String isValid(Object value)
      {
        return null;
      }

      @Override
      public ValidationResult validateValue(String value)
      {
        return value.equals("bad") ? ValidationResult.error("bad", 1, 3) : ValidationResult.SUCCESS;
      }
    }
    editor.setValidator(new Validator());
    return editor;
  }

  private ViewerCell cell(TableComposite<String> composite, int row)
  {
    // The point lies one pixel inside the row's column 0 bounds so getCell hits that cell; a null
    // cell fails the test at once.
    Rectangle bounds = composite.getTable().getItem(row).getBounds(0);
    ViewerCell cell = composite.getViewer().getCell(new org.eclipse.swt.graphics.Point(bounds.x + 1, bounds.y + 1));
    assertNotNull(cell);
    return cell;
  }

  private static void traverse(org.eclipse.swt.widgets.Control control, int detail, int stateMask)
  {
    Event event = new Event();
    event.detail = detail;
    event.stateMask = stateMask;
    // doit is set to true as in a real traversal; stateMask 0 means no modifier key is held.
    event.doit = true;
    control.notifyListeners(SWT.Traverse, event);
  }

  private List<String> names()
  {
    List<String> names = new ArrayList<>();
    table.getItems().forEach(person -> names.add(person.name));
    return names;
  }

  /**
   * Test row whose get and set choose the field by column name; any name other than "name" maps to
   * city.
   */
  static final class Person
  {
    String name;
    String city;

    Person(String name, String city)
    {
      this.name = name;
      this.city = city;
    }

    String get(String column)
    {
      return column.equals("name") ? name : city;
    }

    void set(String column, String value)
    {
      if (column.equals("name"))
      {
        name = value;
      }
      else
      {
        city = value;
      }
    }

    @Override
    public boolean equals(Object obj)
    {
      // Equal rows need equal name and city, while hashCode uses only name, which equal rows
      // always share.
      return obj instanceof Person && ((Person) obj).name.equals(name) && ((Person) obj).city.equals(city);
    }

    @Override
    public int hashCode()
    {
      return name.hashCode();
    }
  }
}
