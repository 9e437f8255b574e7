package ch.veltavan.swt.widgets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import ch.veltavan.swt.SwtTestSupport;
import ch.veltavan.swt.radio.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

/**
 * The combo that takes typed values, the link text and the radio group.
 */
class WidgetsTest extends SwtTestSupport
{
  @Test
  void extendableComboAddsTypedValuesOnFocusLost()
  {
    ExtendableComboViewer combo = new ExtendableComboViewer(shell, SWT.NONE).withUserInput();
    combo.setContentProvider(ArrayContentProvider.getInstance());
    String[] items = {"a", "b"};
    combo.setInput(items);

    combo.getCombo().setText("c");
    combo.getCombo().notifyListeners(SWT.FocusOut, new Event());
    assertArrayEquals(new Object[] {"a", "b", "c"}, (Object[]) combo.getInput());
    assertEquals("c", combo.getCombo().getText());
    assertArrayEquals(new String[] {"a", "b"}, items, "the caller's array stays as it was");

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
  void doubleClickedLinkSendsItsActionCommand()
  {
    StyledLinkText text = new StyledLinkText(shell, SWT.NONE);
    text.setText("see the link here");
    StyleLinkRange link = new StyleLinkRange();
    link.start = 8;
    link.length = 4;
    link.actionCommand = "open:link";
    text.setStyleRange(link);
    List<String> commands = new ArrayList<>();
    text.addListener(SWT.Selection, event -> commands.add(event.text));
    shell.open();
    flush();

    Rectangle bounds = text.getTextBounds(8, 11);
    doubleClick(text, bounds.x + 2, bounds.y + 2);
    Rectangle outside = text.getTextBounds(0, 2);
    doubleClick(text, outside.x + 1, outside.y + 1);
    assertEquals(List.of("open:link"), commands);
    assertEquals(SWT.UNDERLINE_SINGLE, text.getStyleRangeAtOffset(9).underlineStyle);
  }

  private static void doubleClick(StyledLinkText text, int x, int y)
  {
    Event event = new Event();
    event.x = x;
    event.y = y;
    event.button = 1;
    text.notifyListeners(SWT.MouseDoubleClick, event);
  }

  @Test
  void radioGroupMakesOneRadioPerEnumValue()
  {
    RadioGroup tooltips = new RadioGroup(shell, RadioGroup.Orientation.HORIZONTAL, true);
    List<Button> radios = tooltips.addRadiosFor(Choice.class, c -> c.name().toLowerCase(), c -> "about " + c);
    assertEquals(2, radios.size());
    assertSame(Choice.FIRST, radios.get(0).getData());
    assertEquals("first", radios.get(0).getText());
    assertEquals("about SECOND", radios.get(1).getToolTipText());
    assertEquals(2, ((GridLayout) tooltips.getLayout()).numColumns);

    RadioGroup labels = new RadioGroup(shell, RadioGroup.Orientation.VERTICAL, false);
    Button radio = labels.addRadiosFor(Choice.class, null, c -> "about " + c).get(1);
    assertEquals("SECOND : ", radio.getText());
    assertNull(radio.getToolTipText());
    assertEquals(" : about SECOND", ((Label) radio.getParent().getChildren()[1]).getText());
    assertEquals(1, ((GridLayout) labels.getLayout()).numColumns);
  }

  @Test
  void toggleImageFollowsTheSelection()
  {
    Image on = new Image(display, 4, 4);
    Image off = new Image(display, 4, 4);
    Button button = new Button(shell, SWT.TOGGLE);
    new ToggleImage(on, off).installOn(button);
    assertSame(off, button.getImage());
    button.setSelection(true);
    button.notifyListeners(SWT.Selection, new Event());
    assertSame(on, button.getImage());
  }

  enum Choice
  {
    FIRST, SECOND
  }
}
