/*
 * Runs the main methods of the table, tree-table and styled combo demos. For each one, onDialog
 * registers a callback that acts on the opened window, records what it sees in seen and closes the
 * window. Closing lets main return, and the test then compares the recorded values.
 */
package ch.veltavan.swt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.ivy.process.model.value.scripting.VariableDesc;
import ch.veltavan.swt.table.TableComposite;
import ch.veltavan.swt.tree.TreeTableComposite;
import ch.veltavan.swt.widgets.StyledComboViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/**
 * The three demo programs, run from their main; each test acts in the window and closes it.
 */
class DemoProgramsTest extends SwtTestSupport
{
  /**
   * The callback fills this in order, so each assertion checks values by position.
   */
  private final List<Object> seen = new ArrayList<>();

  @Test
  @SuppressWarnings("unchecked")
  void tableDemoAddsRemovesAndEditsRows()
  {
    onDialog(window -> {
      TableComposite<VariableDesc> table = find(window, TableComposite.class, t -> true);
      ToolBar actions = find(window, ToolBar.class, t -> true);
      // The first toolbar item adds a row; a recorded count of 3 means the demo starts with two
      // rows.
      actions.getItem(0).notifyListeners(SWT.Selection, new Event());
      seen.add(table.getItems().size());
      // Adding opens a cell editor on the new row; waiting for it before cancelling makes the
      // cancel hit that editor.
      waitUntil(() -> table.getViewer().isCellEditorActive());
      table.getViewer().cancelEditing();
      // The second toolbar item removes a row, which brings the count back to 2.
      actions.getItem(1).notifyListeners(SWT.Selection, new Event());
      seen.add(table.getItems().size());

      // Row 1 is the last of the two rows. Editing its column 1 and tabbing past that last cell is
      // expected to append a third row, as the assertion message says.
      VariableDesc id = table.getItems().get(1);
      table.getViewer().editElement(id, 1);
      Text editor = find(table, Text.class, t -> true);
      editor.setText("java.lang.Integer");
      Event tab = new Event();
      tab.detail = SWT.TRAVERSE_TAB_NEXT;
      tab.doit = true;
      editor.notifyListeners(SWT.Traverse, tab);
      // Waiting for the third row also means the edit was applied before the values are read.
      waitUntil(() -> table.getTable().getItemCount() == 3);
      seen.add(id.getType().getName());
      // Checks that both the model object and the table's shown text took the new type.
      seen.add(table.getTable().getItem(1).getText(1));
      seen.add(table.getTable().getItemCount());
      window.close();
    });
    TableComposite.main(new String[0]);
    assertEquals(List.of(3, 2, "java.lang.Integer", "java.lang.Integer", 3), seen,
        "added, removed, edited, and Tab past the last cell added a row");
  }

  @Test
  void treeDemoShowsPersonsUnderInAndEditsValues()
  {
    onDialog(window -> {
      @SuppressWarnings("unchecked")
      TreeTableComposite<Object> tree = find(window, TreeTableComposite.class, t -> true);
      // The top-level items are expected to read in and out.
      seen.add(tree.getTree().getItem(0).getText(0) + "," + tree.getTree().getItem(1).getText(0));
      tree.getViewer().expandAll();
      // The path is first root item, its first child, then that child's first child: the row
      // expected to show Muster under person1.
      TreeItem name = tree.getTree().getItem(0).getItem(0).getItem(0);
      seen.add(tree.getTree().getItem(0).getItem(0).getText(0) + ":" + name.getText(1));
      tree.getViewer().editElement(name.getData(), 1);
      find(tree, Text.class, t -> true).setText("Meier");
      // applyEditorValue commits the editor text without a traversal event, so the row should then
      // read Meier.
      tree.getViewer().applyEditorValue();
      seen.add(name.getText(1));
      window.close();
    });
    TreeTableComposite.main(new String[0]);
    assertEquals(List.of("in,out", "person1:Muster", "Meier"), seen);
  }

  @Test
  void styledComboDemoStepsTheSelectionByKeysAndWheel()
  {
    onDialog(window -> {
      StyledComboViewer combo = find(window, StyledComboViewer.class, c -> true);
      StyledText text = find(combo, StyledText.class, t -> true);
      seen.add(text.getText());
      Event down = new Event();
      down.keyCode = SWT.ARROW_DOWN;
      // ARROW_DOWN is expected to step from start(Number) to start2(String), with the description
      // after the dash shown as the tooltip.
      text.notifyListeners(SWT.KeyDown, down);
      seen.add(text.getText() + "|" + text.getToolTipText());
      Event wheel = new Event();
      wheel.count = 1;
      // A wheel count of 1 is expected to step back, so the text starts with start(Number) again.
      text.notifyListeners(SWT.MouseVerticalWheel, wheel);
      seen.add(text.getText());
      long settled = System.currentTimeMillis() + 300;
      waitUntil(() -> System.currentTimeMillis() > settled); // the window's own moves close the popup
      // Clicking the combo's third child is expected to open the popup, visible with 11 table
      // rows.
      combo.getChildren()[2].notifyListeners(SWT.Selection, new Event());
      // The popup is reached as the shell of the table found under the window's first child shell.
      Shell popup = (Shell) find(window.getShells()[0], Table.class, t -> true).getShell();
      seen.add(popup.isVisible() + ":" + find(popup, Table.class, t -> true).getItemCount());
      window.close();
    });
    StyledComboViewer.main(new String[0]);
    assertEquals("start(Number) - Deprecated. Instead use start(String)", seen.get(0));
    assertEquals("start2(String) - Computes the age of the given person|Computes the age of the given person", seen.get(1));
    assertTrue(((String) seen.get(2)).startsWith("start(Number)"), seen.toString());
    assertEquals("true:11", seen.get(3));
  }
}
