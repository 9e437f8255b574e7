/*
 * Tests several custom widgets by firing SWT events at them directly. ExtendableComboViewer adds
 * typed text to its input on focus loss, StyledComboViewer must survive disposal before a deferred
 * focus check runs, and StyledLinkText reacts to double clicks on link ranges. RadioGroup builds
 * one radio per enum value, with tooltips or with labels, and ToggleImage switches a button's
 * image with its selection.
 */
package ch.veltavan.swt.widgets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.swt.SwtTestSupport;
import ch.veltavan.swt.radio.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

/**
 * The combo that takes typed values, the styled combo, the link text and the radio group.
 */
class WidgetsTest extends SwtTestSupport
{
  @Test
  void extendableComboAddsTypedValuesOnFocusLost()
  {
    // withUserInput lets focus loss add typed text; the tests check that the input is replaced by
    // a new array or list while the caller's own array and list stay unchanged.
    ExtendableComboViewer combo = new ExtendableComboViewer(shell, SWT.NONE).withUserInput();
    combo.setContentProvider(ArrayContentProvider.getInstance());
    String[] items = {"a", "b"};
    combo.setInput(items);

    combo.getCombo().setText("c");
    combo.getCombo().notifyListeners(SWT.FocusOut, new Event());
    assertArrayEquals(new Object[] {"a", "b", "c"}, (Object[]) combo.getInput());
    assertEquals("c", combo.getCombo().getText());
    assertArrayEquals(new String[] {"a", "b"}, items, "the caller's array stays as it was");

    // Blank text adds nothing, so the input keeps its three entries.
    combo.getCombo().setText("  ");
    combo.getCombo().notifyListeners(SWT.FocusOut, new Event());
    assertEquals(3, ((Object[]) combo.getInput()).length, "blank text selects nothing");

    List<String> list = new ArrayList<>(List.of("x"));
    combo.setInput(list);
    combo.getCombo().setText("y");
    combo.getCombo().notifyListeners(SWT.FocusOut, new Event());
    assertEquals(List.of("x", "y"), combo.getInput());
    assertEquals(List.of("x"), list);
  }

  @Test
  void styledComboDisposedBeforeItsDeferredFocusCheckRuns()
  {
    // FocusIn followed by the shell's Deactivate queues a focus check, and the combo is disposed
    // before flush runs it; the test passes if flush throws nothing.
    StyledComboViewer combo = new StyledComboViewer(shell);
    combo.getTextControl().notifyListeners(SWT.FocusIn, new Event());
    shell.notifyListeners(SWT.Deactivate, new Event());
    combo.dispose();
    flush();
  }

  @Test
  void doubleClickedLinkSendsItsActionCommand()
  {
    StyledLinkText text = new StyledLinkText(shell, SWT.NONE);
    text.setText("Open the manual or the log now.");
    link(text, "manual", "open-manual");
    link(text, "log", "open-log");
    List<String> commands = new ArrayList<>();
    text.addListener(SWT.Selection, event -> commands.add(event.text));
    shell.open();
    flush();

    // In "Open the manual or the log now." manual spans 9 to 14, so blank is 15, the space after
    // it; log spans 23 to 25, so 24 hits it, and 0 hits no link. Only the two link clicks send
    // commands.
    int blank = text.getText().indexOf("manual") + 6;
    doubleClick(text, text.getTextBounds(9, 9));
    doubleClick(text, text.getTextBounds(blank, blank));
    doubleClick(text, text.getTextBounds(24, 24));
    doubleClick(text, text.getTextBounds(0, 0));
    assertEquals(List.of("open-manual", "open-log"), commands);
    assertEquals(SWT.UNDERLINE_SINGLE, text.getStyleRangeAtOffset(9).underlineStyle);

    // New text without links: the click at 9 must send nothing.
    text.setText("Nothing here is a link at all, just words.");
    doubleClick(text, text.getTextBounds(9, 9));
    // In "Visit home" the link spans 6 to 9, so offset 8 lies inside it.
    text.setText("Visit home");
    link(text, "home", "go-home");
    Rectangle home = text.getTextBounds(8, 8);
    mouse(text, SWT.MouseMove, home);
    assertNotNull(text.getCursor(), "hand cursor over the last word's link");
    doubleClick(text, home);
    assertEquals(List.of("open-manual", "open-log", "go-home"), commands, "no old link fires after setText");
    // The cursor and link colour are kept to check below that disposing the widget frees them.
    Cursor hand = text.getCursor();
    Color linkColor = text.getStyleRangeAtOffset(8).foreground;

    text.setText("top\n".repeat(60) + "end");
    link(text, "end", "go-end");
    mouse(text, SWT.MouseMove, text.getTextBounds(0, 0));
    text.setTopIndex(60);
    List<String> paints = new ArrayList<>();
    text.addPaintListener(e -> paints.add("paint"));
    assertTrue(waitUntil(() -> !paints.isEmpty()));
    doubleClick(text, text.getTextBounds(240, 240));
    assertEquals("go-end", commands.get(commands.size() - 1), "a link scrolled into view reacts where it is shown now");

    text.dispose();
    assertTrue(hand.isDisposed() && linkColor.isDisposed(), "the widget frees its cursor and link colour");
  }

  /**
   * Links the first occurrence of the word found by indexOf.
   */
  private static void link(StyledLinkText text, String word, String command)
  {
    StyleLinkRange link = new StyleLinkRange();
    link.start = text.getText().indexOf(word);
    link.length = word.length();
    link.actionCommand = command;
    text.setStyleRange(link);
  }

  private static void doubleClick(StyledLinkText text, Rectangle bounds)
  {
    mouse(text, SWT.MouseDoubleClick, bounds);
  }

  /** Sends a mouse event of the type, with button 1, at the middle of the bounds. */
  private static void mouse(StyledLinkText text, int type, Rectangle bounds)
  {
    Event event = new Event();
    // Integer division rounds down, so a width of 7 gives x + 3.
    event.x = bounds.x + bounds.width / 2;
    event.y = bounds.y + bounds.height / 2;
    event.button = 1;
    text.notifyListeners(type, event);
  }

  @Test
  void radioGroupMakesOneRadioPerEnumValue()
  {
    // Orientation HORIZONTAL with true: texts come from the first function and descriptions become
    // tooltips, and the grid gets one column per value, here 2.
    RadioGroup tooltips = new RadioGroup(shell, RadioGroup.Orientation.HORIZONTAL, true);
    List<Button> radios = tooltips.addRadiosFor(Choice.class, c -> c.name().toLowerCase(), c -> "about " + c);
    assertEquals(2, radios.size());
    assertSame(Choice.FIRST, radios.get(0).getData());
    assertEquals("first", radios.get(0).getText());
    assertEquals("about SECOND", radios.get(1).getToolTipText());
    assertEquals(2, ((GridLayout) tooltips.getLayout()).numColumns);

    // VERTICAL with false and no text function: the radio shows the enum name with " : ", the
    // description goes into a Label that follows it, and the layout has one column.
    RadioGroup labels = new RadioGroup(shell, RadioGroup.Orientation.VERTICAL, false);
    Button radio = labels.addRadiosFor(Choice.class, null, c -> "about " + c).get(1);
    assertEquals("SECOND : ", radio.getText());
    assertNull(radio.getToolTipText());
    assertEquals(" : about SECOND", ((Label) radio.getParent().getChildren()[1]).getText());
    assertEquals(1, ((GridLayout) labels.getLayout()).numColumns);
    Font bold = radio.getFont();
    labels.dispose();
    // The radio's bold font must be disposed together with the group.
    assertTrue(bold.isDisposed(), "the bold font goes with its radio");
  }

  @Test
  void toggleImageFollowsTheSelection()
  {
    Image on = new Image(display, 4, 4);
    Image off = new Image(display, 4, 4);
    Button button = new Button(shell, SWT.TOGGLE);
    // Installing shows the off image for an unselected button; a Selection event after selecting
    // shows the on image.
    new ToggleImage(on, off).installOn(button);
    assertSame(off, button.getImage());
    button.setSelection(true);
    button.notifyListeners(SWT.Selection, new Event());
    assertSame(on, button.getImage());
  }

  /**
   * Two values, so addRadiosFor creates two radios.
   */
  enum Choice
  {
    FIRST, SECOND
  }
}
