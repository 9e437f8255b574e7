/*
 * Tests small SWT helpers on the shell provided by SwtTestSupport. The tests cover grid data
 * building, width syncing and exclusion, bold styling of line starts, background inheritance, a
 * bold expander's font, resource disposal, listener adapters, and a scrolled form that grows with
 * its table. Checks that depend on painting or layout use waitUntil, whose boolean result goes
 * into assertTrue.
 */
package ch.veltavan.swt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.swt.adapters.DocumentListenerAdapter;
import ch.veltavan.swt.events.MouseAdapter;
import ch.veltavan.swt.events.SelectionAdapter;
import ch.veltavan.swt.layout.GridDataBuilder;
import ch.veltavan.swt.layout.GridSize;
import ch.veltavan.swt.layout.GridUtil;
import ch.veltavan.swt.listeners.VisibilityListener;
import ch.veltavan.swt.styledtext.StyledTextUtils;
import ch.veltavan.swt.table.CellViewerFont;
import ch.veltavan.swt.table.ExpandableCompositeUtil;
import ch.veltavan.swt.table.TableComposite;
import ch.veltavan.swt.theme.SwtThemeFix;
import ch.veltavan.swt.widgets.BoldExpander;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.junit.jupiter.api.Test;

/**
 * Layout helpers and the small listeners, adapters and resources of the swt package.
 */
class HelpersTest extends SwtTestSupport
{
  /**
   * Listeners append to this list, so the expected order in the listener test follows the order of
   * the notify calls.
   */
  private final List<String> calls = new ArrayList<>();

  @Test
  void gridHelpersBuildSyncAndExclude()
  {
    // forInputFieldSpan(2) is expected to fill and grab horizontally over two columns without
    // vertical grab; verticalAlignCenter adds the center alignment.
    GridData data = GridDataBuilder.create().forInputFieldSpan(2).verticalAlignCenter().toGridData();
    assertEquals(GridData.FILL, data.horizontalAlignment);
    assertTrue(data.grabExcessHorizontalSpace);
    assertFalse(data.grabExcessVerticalSpace);
    assertEquals(2, data.horizontalSpan);
    assertEquals(GridData.CENTER, data.verticalAlignment);

    Composite composite = new Composite(shell, SWT.NONE);
    composite.setLayout(new GridLayout());
    Label reference = new Label(composite, SWT.NONE);
    reference.setText("a rather long reference label");
    Label target = new Label(composite, SWT.NONE);
    target.setLayoutData(new GridData());
    // sync is expected to copy the reference's laid-out width into the target's widthHint, so the
    // check runs after open and layout.
    GridSize.sync(reference, target);
    shell.open();
    shell.layout(true, true);
    // Makes sure the reference got a real width, so the equality below is not just two zeros.
    assertTrue(reference.getSize().x > 50);
    assertEquals(reference.getSize().x, ((GridData) target.getLayoutData()).widthHint);

    // exclude is expected to hide the control and set GridData.exclude, so the layout gives it no
    // space.
    GridUtil.exclude(target, true);
    assertFalse(target.getVisible());
    assertTrue(((GridData) target.getLayoutData()).exclude);
  }

  @Test
  void lineStartsUpToTheDelimiterGetTheFontStyle()
  {
    StyledText text = new StyledText(shell, SWT.MULTI);
    // Offsets: ColorInfo spans 0 to 8 and the delimiter starts at 9. The newline sits at 16, so
    // Name starts at 17; offset 10 is the dash.
    text.setText("ColorInfo - blue\nName - text\n");
    StyledTextUtils.setFontStyleToLineStarts(text, " - ", SWT.BOLD);
    assertEquals(SWT.BOLD, text.getStyleRangeAtOffset(8).fontStyle);
    assertEquals(null, text.getStyleRangeAtOffset(10));
    assertEquals(SWT.BOLD, text.getStyleRangeAtOffset(17).fontStyle);
    // The second range covers just Name, four characters, so the delimiter itself stays plain.
    assertEquals(4, text.getStyleRanges()[1].length);
  }

  @Test
  void themeFixBoldExpanderAndResourceLifecycle()
  {
    Group group = new Group(shell, SWT.NONE);
    shell.setBackground(display.getSystemColor(SWT.COLOR_CYAN));
    // The cyan background of the shell is expected to show on the group once painted.
    SwtThemeFix.inheritBackground(group);
    shell.open();
    shell.redraw();
    shell.update();
    assertTrue(waitUntil(() -> display.getSystemColor(SWT.COLOR_CYAN).equals(group.getBackground())));
    // Disposing the group and painting again checks that the parent's paint still runs without it.
    group.dispose();
    shell.addPaintListener(e -> calls.add("paint"));
    shell.redraw();
    assertTrue(waitUntil(() -> calls.contains("paint")), "the parent paints on without the disposed group");

    BoldExpander expander = new BoldExpander(shell, ExpandableComposite.TWISTIE);
    // The bold bit is masked because the font may carry other style bits.
    assertEquals(SWT.BOLD, expander.getFont().getFontData()[0].getStyle() & SWT.BOLD);
    Font font = expander.getFont();
    expander.dispose();
    // Disposing the expander must also dispose the bold font it holds.
    assertTrue(font.isDisposed());
    Composite holder = new Composite(shell, SWT.NONE);
    Font held = new BoldExpander(holder, ExpandableComposite.TWISTIE).getFont();
    // Only the parent is disposed here; its children, and with them the font, are expected to go
    // too.
    holder.dispose();
    assertTrue(held.isDisposed(), "the font goes with the expander's parent too");

    Color color = new Color(display, 1, 2, 3);
    Label label = new Label(shell, SWT.NONE);
    // Ties the color's disposal to the label, so disposing the label disposes the color.
    SwtResource.bind(color).toLifecycleOf(label);
    label.dispose();
    assertTrue(color.isDisposed());
  }

  @Test
  void listenersAndAdaptersReachTheirCallbacks()
  {
    Label label = new Label(shell, SWT.NONE);
    new VisibilityListener()
    {
      @Override
      protected void handleVisible(Control control, boolean visible)
      {
        calls.add("visible " + visible);
      }
    }.installOn(label);
    shell.open();
    // Hiding and then showing should give two visibility callbacks in that order.
    label.setVisible(false);
    label.setVisible(true);

    Button button = new Button(shell, SWT.PUSH);
    // Two adapter forms: one takes a Runnable without the event, the next a consumer whose event
    // widget is expected to be the button.
    button.addSelectionListener(SelectionAdapter.onWidgetSelected(() -> calls.add("selected")));
    button.addSelectionListener(SelectionAdapter.onWidgetSelected(e -> calls.add("event " + (e.widget == button))));
    button.addMouseListener(MouseAdapter.onMouseDown(e -> calls.add("down")));
    button.addMouseListener(MouseAdapter.onDoubleClick(e -> calls.add("double")));
    button.notifyListeners(SWT.Selection, new Event());
    button.notifyListeners(SWT.MouseDown, new Event());
    // No listener handles MouseUp here, so it adds nothing to calls.
    button.notifyListeners(SWT.MouseUp, new Event());
    button.notifyListeners(SWT.MouseDoubleClick, new Event());

    Document document = new Document("abc");
    document.addDocumentListener(new DocumentListenerAdapter()
    {
      @Override
      public void documentChanged(DocumentEvent event)
      {
        calls.add("document " + event.getDocument().get());
      }
    });
    // set replaces the whole text and fires documentChanged with the new content.
    document.set("xyz");
    assertEquals(List.of("visible false", "visible true", "selected", "event true", "down", "double", "document xyz"), calls);
  }

  @Test
  void tallRowsAndTableChangesReflowTheScrolledForm()
  {
    ScrolledForm form = new ScrolledForm(shell);
    form.getBody().setLayout(new GridLayout());
    ExpandableComposite expander = new ExpandableComposite(form.getBody(), SWT.NONE, ExpandableComposite.EXPANDED);
    TableComposite<String> table = new TableComposite<>(expander, SWT.NONE);
    expander.setClient(table);
    table.addColumn("text", new ColumnWeightData(1)).withTextProvider(s -> s);
    // Wires size updates between the form body, the expander and the table, so that table changes
    // can reflow the form.
    ExpandableCompositeUtil.wireSizeUpdates(form.getBody(), expander, table);
    table.addListener(CellViewerFont.FONT_RESIZE, e -> calls.add("resize"));
    // resizeViewerFont is expected to fire FONT_RESIZE, which the listener above records.
    CellViewerFont.resizeViewerFont(table.getViewer());
    shell.open();
    flush();
    // The body height before any rows is the baseline for the growth check.
    int emptyHeight = form.getBody().getSize().y;

    table.setItems(List.of("first line\nsecond line\nthird line", "a\nb\nc"));
    GC gc = new GC(table.getTable());
    Event measure = new Event();
    measure.gc = gc;
    measure.item = table.getTable().getItem(0);
    // Starting at 5 lets the check below see the measure listener raise the height for three-line
    // text above 30 pixels.
    measure.height = 5;
    table.getTable().notifyListeners(SWT.MeasureItem, measure);
    gc.dispose();
    assertTrue(measure.height > 3 * 10, "three lines and the padding: " + measure.height);
    assertTrue(waitUntil(() -> calls.contains("resize")), "a row that grew asks for more room");
    // The taller rows are expected to make the form body grow through the wiring above.
    assertTrue(waitUntil(() -> form.getBody().getSize().y > emptyHeight), "the form grew with the table");
  }
}
