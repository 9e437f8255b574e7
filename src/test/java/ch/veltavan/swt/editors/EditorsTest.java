/*
 * Exercises the cell editors, the key handling that turns traversal into navigation directions,
 * and a table cell navigator on real widgets. Traverse events are sent straight to controls with
 * notifyListeners, and the helper reads back doit to see whether the listener took the key.
 * Navigator moves go through the event loop, so the tests wait or flush before checking. The
 * navigator test builds a table of two rows and three columns whose middle column counts as not
 * editable.
 */
package ch.veltavan.swt.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.swt.SwtTestSupport;
import ch.veltavan.swt.editors.TraverseKeyListener.TableCellNavigator.Direction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Cell editors, the traverse key mapping and the cell navigators.
 */
class EditorsTest extends SwtTestSupport
{
  /**
   * Directions the listeners hand over, in the order they arrive.
   */
  private final List<Direction> moves = new ArrayList<>();

  @Test
  void readOnlyEditorIgnoresEdits()
  {
    EnhancedTextEditor editor = new EnhancedTextEditor(shell);
    List<String> changes = new ArrayList<>();
    editor.addListener(new ICellEditorListener()
    {
      @Override
      public void editorValueChanged(boolean oldValidState, boolean newValidState)
      {
        changes.add("changed");
      }

      @Override
      public void cancelEditor()
      {
      }

      @Override
      public void applyEditorValue()
      {
      }
    });
    editor.setValue("start");
    // While read-only, typing into the control neither marks the editor dirty nor tells listeners
    // of a change.
    editor.setReadOnly(true);
    ((Text) editor.getControl()).setText("typed");
    assertFalse(editor.isDirty());
    assertTrue(changes.isEmpty());

    // Once writable again, the same kind of edit marks it dirty and fires exactly one value
    // change.
    editor.setReadOnly(false);
    ((Text) editor.getControl()).setText("typed again");
    assertTrue(editor.isDirty());
    assertEquals(List.of("changed"), changes);
  }

  @Test
  void stringComboEditorKeepsStringValues()
  {
    StringComboBoxCellEditor editor = new StringComboBoxCellEditor(shell, new String[] {"a", "b"});
    // The editor takes either a string or an item index, where 0 selects "a"; text that is not an
    // item still comes back as the value.
    editor.setValue("b");
    assertEquals("b", editor.getValue());
    editor.setValue(0);
    assertEquals("a", editor.getValue());
    editor.setValue("typed");
    assertEquals("typed", ((CCombo) editor.getControl()).getText());
    assertEquals("typed", editor.getValue());

    editor.setValue("b");
    // Replacing the items keeps a value that is among the new ones, now at index 1.
    editor.setItems(new String[] {"c", "b"});
    assertEquals("b", editor.getValue(), "a value among the new items stays selected");
    assertEquals(1, ((CCombo) editor.getControl()).getSelectionIndex());

    // null shows as empty text, and a value set after it reads back as usual.
    editor.setValue(null);
    assertEquals("", ((CCombo) editor.getControl()).getText(), "an unset value shows as empty text");
    editor.setValue("c");
    assertEquals("c", editor.getValue());
  }

  @Test
  void textIsSelectedOnFocusAndClearedAfter()
  {
    Text text = new Text(shell, SWT.NONE);
    text.setText("hello");
    SelectTextOnFocus.installFor(text);
    // Focus selects the whole text, 0 to 5 for "hello"; losing focus clears the selection.
    text.notifyListeners(SWT.FocusIn, new Event());
    assertEquals(new Point(0, 5), text.getSelection());
    text.notifyListeners(SWT.FocusOut, new Event());
    assertEquals(0, text.getSelectionCount());
  }

  @Test
  void traverseKeysMapToDirections()
  {
    Text text = new Text(shell, SWT.NONE);
    TraverseKeyListener.install(text, moves::add);
    // Tab gives NEXT and Shift-Tab PREVIOUS, the up and down arrows give UP and DOWN while left
    // stays in the text, and Return gives DOWN while Shift-Return gives UP.
    assertTrue(traverse(text, SWT.TRAVERSE_TAB_NEXT, 0, 0));
    assertTrue(traverse(text, SWT.TRAVERSE_TAB_PREVIOUS, 0, 0));
    assertTrue(traverse(text, SWT.TRAVERSE_ARROW_PREVIOUS, SWT.ARROW_UP, 0));
    assertFalse(traverse(text, SWT.TRAVERSE_ARROW_PREVIOUS, SWT.ARROW_LEFT, 0), "left stays in the text");
    assertTrue(traverse(text, SWT.TRAVERSE_ARROW_NEXT, SWT.ARROW_DOWN, 0));
    assertTrue(traverse(text, SWT.TRAVERSE_RETURN, 0, 0));
    assertTrue(traverse(text, SWT.TRAVERSE_RETURN, 0, SWT.SHIFT));
    // The flush lets any queued delivery run before the list is checked.
    flush();
    assertEquals(List.of(Direction.NEXT, Direction.PREVIOUS, Direction.UP, Direction.DOWN, Direction.DOWN, Direction.UP), moves);

    moves.clear();
    Text tabOnly = new Text(shell, SWT.NONE);
    TraverseKeyListener.installForNextAndPreviousOnly(tabOnly, moves::add);
    // The tab-only install leaves Return to the default traversal.
    assertFalse(traverse(tabOnly, SWT.TRAVERSE_RETURN, 0, 0));
    StyledText styled = new StyledText(shell, SWT.MULTI);
    TraverseKeyListener.install(styled, moves::add);
    // An event that arrives with doit already false gives no move.
    Event keptReturn = new Event();
    keptReturn.detail = SWT.TRAVERSE_RETURN;
    keptReturn.doit = false;
    styled.notifyListeners(SWT.Traverse, keptReturn);
    flush();
    assertTrue(moves.isEmpty());

    IllegalArgumentException missing = assertThrows(IllegalArgumentException.class,
        () -> TraverseKeyListener.install(text, null));
    assertTrue(missing.getMessage().contains("cellNavigator"));
  }

  /** @return whether the listener took the key from the default traversal */
  private static boolean traverse(Control control, int detail, int keyCode, int stateMask)
  {
    Event event = new Event();
    event.detail = detail;
    event.keyCode = keyCode;
    event.stateMask = stateMask;
    event.doit = true;
    control.notifyListeners(SWT.Traverse, event);
    // The listener shows that it took a key by setting doit to false.
    return !event.doit;
  }

  @Test
  void navigatorWrapsRowsAndSkipsCellsThatAreNotEditable()
  {
    TableViewer viewer = new TableViewer(shell, SWT.FULL_SELECTION);
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    for (int column = 0; column < 3; column++)
    {
      TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
      viewerColumn.getColumn().setWidth(50);
      viewerColumn.setLabelProvider(new ColumnLabelProvider());
      // Each column gets its own FastTextCellEditor through editingWith, so every cell can open an
      // editor and only the navigator skips column 1.
      viewerColumn.setEditingSupport(editingWith(viewer, new FastTextCellEditor(viewer.getTable())));
    }
    viewer.setInput(new String[] {"r0", "r1"});
    AbstractTableViewerCellNavigator navigator = new AbstractTableViewerCellNavigator(viewer)
    {
      @Override
      protected boolean isCellEditable(Cell cell)
      {
        // Column 1 counts as not editable, so moves must pass over it.
        return cell.col != 1;
      }
    };
    shell.open();
    viewer.getTable().setSelection(0);
    // Editing starts at row 0, column 0; the test reads the current row from the table selection.
    viewer.editElement("r0", 0);

    navigator.moveToCell(Direction.NEXT);
    // From column 0, NEXT skips column 1 and lands on 2; the following NEXT wraps to column 0 of
    // row 1, and PREVIOUS wraps back to column 2 of row 0.
    assertTrue(waitUntil(() -> navigator.getEditColumn() == 2), "column 1 is skipped");
    navigator.moveToCell(Direction.NEXT);
    assertTrue(waitUntil(() -> viewer.getTable().getSelectionIndex() == 1 && navigator.getEditColumn() == 0),
        "the last column wraps to the next row");
    navigator.moveToCell(Direction.PREVIOUS);
    assertTrue(waitUntil(() -> viewer.getTable().getSelectionIndex() == 0 && navigator.getEditColumn() == 2));
    // UP in the first row has nowhere to go, so the row stays 0.
    navigator.moveToCell(Direction.UP);
    flush();
    assertEquals(0, viewer.getTable().getSelectionIndex(), "nothing above the first row");
    navigator.moveToCell(Direction.PREVIOUS);
    assertTrue(waitUntil(() -> navigator.getEditColumn() == 0));
    // PREVIOUS at the very first cell does nothing and leaves its editor active.
    navigator.moveToCell(Direction.PREVIOUS);
    flush();
    assertTrue(viewer.isCellEditorActive(), "nothing before the first cell, so its editor stays open");

    navigator.moveToCell(Direction.DOWN);
    assertTrue(waitUntil(() -> viewer.getTable().getSelectionIndex() == 1));
    // DOWN in the last row would need a new row, and this navigator has no addRow, so the table
    // keeps two items.
    navigator.moveToCell(Direction.DOWN);
    flush();
    assertEquals(2, viewer.getTable().getItemCount(), "without addRow the table does not grow");
  }
}
