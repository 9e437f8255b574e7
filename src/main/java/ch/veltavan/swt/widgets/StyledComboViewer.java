/*
 * A read-only combo box that shows a styled, possibly iconed entry in a text field and opens its
 * choices in a table on a separate top-level shell below it. Content and label providers are
 * forwarded to the table viewer, and every selection path (table click, arrow keys, mouse wheel,
 * setSelection) ends in selectText, which copies the label provider's styled string, tooltip and
 * image into the text and icon. The popup is sized and placed only when it is shown, so moves,
 * resizes and focus changes hide it. Focus changes are tracked through the hasFocus flag together
 * with a display-wide FocusIn filter and a deactivation listener on the parent shell, all of which
 * onDispose removes again.
 */
package ch.veltavan.swt.widgets;

import ch.veltavan.icons.Size;
import ch.veltavan.swt.icons.IconFactory;
import ch.veltavan.swt.shell.RootTestShell;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class StyledComboViewer extends Composite {

  /**
   * Added to the popup height and subtracted from the column width in setPopupVisible; it is 2 on
   * macOS X and 0 everywhere else, so those sums are unchanged on other systems.
   */
  private static final int MAGIC_MAC_OSX = SystemUtils.IS_OS_MAC_OSX ? 2 : 0;

  private final Label icon;
  private final StyledText text;
  private final Button button;
  private final Shell popup;
  private final TableViewer table;
  private final TableViewerColumn column;
  /**
   * Kept in fields so that onDispose can remove the very same listener instances from the display
   * and the parent shell, which outlive this widget.
   */
  private final Listener globalFocusGainListener = this::onGlobalFocusGain;
  private final ControlListener moveListener = ControlListener.controlMovedAdapter(this::onMove);
  private final ShellListener deactivatedListener = ShellListener.shellDeactivatedAdapter(this::onDeactivate);
  private IStyledLabelProvider labelProvider;
  /**
   * Upper bound on the rows the popup shows without scrolling; it is also the height used when the
   * table is empty.
   */
  private final int visibleItemCount = 7;

  /**
   * Set by any focus gain in the text, button, table or composite, and cleared only by
   * hidePopupOnFocusLost once focus has moved outside them.
   */
  private boolean hasFocus = false;
  private Image emptyImage;

  public StyledComboViewer(Composite parent) {
    super(parent, SWT.BORDER);
    // The grid has three columns, filled in creation order: icon, text, button. The icon must
    // exist before the text because createStyledText sets its background, and the button reads the
    // text's background.
    initLayout();
    icon = createIconLabel();
    text = createStyledText();
    button = createButton();
    setBackground(text.getBackground());
    popup = createPopup();
    table = createTable();
    column = createColumn();

    addDisposeListener(this::onDispose);
    addControlListener(moveListener);
    addControlListener(ControlListener.controlResizedAdapter(this::onResize));
    addFocusListener(FocusListener.focusGainedAdapter(this::onFocusGain));
    var shell = getShell();
    shell.addControlListener(moveListener);
    shell.addShellListener(deactivatedListener);
    getDisplay().addFilter(SWT.FocusIn, globalFocusGainListener);
  }

  private void initLayout() {
    GridLayout layout = new GridLayout();
    layout.horizontalSpacing = 0;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.numColumns = 3;
    layout.marginBottom = 0;
    layout.marginTop = 0;
    layout.marginLeft = 0;
    layout.marginRight = 0;
    setLayout(layout);
  }

  private StyledText createStyledText() {
    var styledText = new StyledText(this, SWT.NONE);
    styledText.setEditable(false);
    var layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalIndent = 2;
    styledText.setLayoutData(layoutData);
    styledText.addFocusListener(FocusListener.focusGainedAdapter(this::onFocusGain));
    styledText.addMouseListener(MouseListener.mouseDownAdapter(this::onTextMouseDown));
    styledText.addMouseWheelListener(this::onTextMouseWheel);
    styledText.addKeyListener(KeyListener.keyPressedAdapter(this::onTextKeyPressed));
    // Gives the icon the text's background so the two look like one field.
    icon.setBackground(styledText.getBackground());
    return styledText;
  }

  private Button createButton() {
    var btn = new Button(this, SWT.ARROW | SWT.DOWN);
    btn.setBackground(text.getBackground());
    btn.addSelectionListener(SelectionListener.widgetSelectedAdapter(this::onButtonSelected));
    btn.addFocusListener(FocusListener.focusGainedAdapter(this::onFocusGain));
    return btn;
  }

  private Label createIconLabel() {
    var icn = new Label(this, SWT.NONE);
    // The blank 16 by 16 image stands in whenever an item has no image, so the icon label keeps
    // the same size; onDispose frees it.
    emptyImage = new Image(getDisplay(), 16, 16);
    icn.setImage(emptyImage);
    icn.addMouseListener(MouseListener.mouseDownAdapter(this::onIconMouseDown));
    return icn;
  }

  private Shell createPopup() {
    // A separate top-level shell, owned by the combo's shell, so the list can extend beyond the
    // composite's parent; it starts hidden.
    return new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
  }

  private TableViewer createTable() {
    var viewer = new TableViewer(popup, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
    ColumnViewerToolTipSupport.enableFor(viewer);
    viewer.addSelectionChangedListener(this::onTableSelection);
    var tbl = viewer.getTable();
    tbl.addFocusListener(FocusListener.focusGainedAdapter(this::onFocusGain));
    return viewer;
  }

  private TableViewerColumn createColumn() {
    return new TableViewerColumn(table, SWT.NONE);
  }

  public void setInput(Object input) {
    table.setInput(input);
  }

  public void setContentProvider(IStructuredContentProvider contentProvider) {
    table.setContentProvider(contentProvider);
  }

  public IContentProvider getContentProvider() {
    return table.getContentProvider();
  }

  /**
   * The provider must also be an IStyledLabelProvider because selectText asks it for styled text;
   * the table rows draw from the same provider, so row and field look alike.
   */
  public void setLabelProvider(ILabelProvider labelProvider) {
    if (!(labelProvider instanceof IStyledLabelProvider)) {
      throw new IllegalArgumentException("Parameter labelProvider must implement IStyledLabelProvider");
    }
    this.labelProvider = (IStyledLabelProvider) labelProvider;
    table.setLabelProvider(new DelegatingStyledCellLabelProvider(this.labelProvider));
  }

  public void addSelectionChangedListener(ISelectionChangedListener listener) {
    table.addSelectionChangedListener(listener);
  }

  /**
   * Casts the selection to IStructuredSelection and shows its first element.
   */
  public void setSelection(ISelection selection) {
    table.setSelection(selection);
    selectText(selection);
  }

  public Control getTextControl() {
    return text;
  }

  @Override
  public void setBackground(Color background) {
    super.setBackground(background);
    text.setBackground(background);
    icon.setBackground(background);
  }

  private void selectText(ISelection selection) {
    var item = ((IStructuredSelection) selection).getFirstElement();
    var styledText = labelProvider.getStyledText(item);
    // Replacing each newline with one space keeps the string length the same, so the style ranges
    // computed for the original string still line up.
    text.setText(styledText.getString().replace('\n', ' '));
    text.setStyleRanges(styledText.getStyleRanges());
    text.setToolTipText(getToolTipText(item));
    icon.setImage(getImage(item));
  }

  /**
   * Setting the selection on the table widget sends no selection event, so the text is refreshed
   * here directly. With no selection the index is -1 and the first row is chosen; at the last row
   * the index stays put.
   */
  private void selectNext() {
    var tbl = table.getTable();
    int oldIndex = tbl.getSelectionIndex();
    tbl.setSelection(Math.min(oldIndex + 1, table.getTable().getItemCount() - 1));
    selectText(table.getSelection());
  }

  /**
   * With no selection, max(-2, 0) picks the first row; at the first row the index stays 0.
   */
  private void selectPrevious() {
    var tbl = table.getTable();
    int oldIndex = tbl.getSelectionIndex();
    tbl.setSelection(Math.max(oldIndex - 1, 0));
    selectText(table.getSelection());
  }

  private Image getImage(Object item) {
    var image = labelProvider.getImage(item);
    if (image == null) {
      image = emptyImage;
    }
    return image;
  }

  private String getToolTipText(Object item) {
    // Only providers that also implement IToolTipProvider give a tooltip; otherwise the text has
    // none.
    if (labelProvider instanceof IToolTipProvider) {
      return ((IToolTipProvider) labelProvider).getToolTipText(item);
    }
    return null;
  }

  private boolean isPopupVisible() {
    return popup.getVisible();
  }

  private void switchPopupVisibility() {
    setPopupVisible(!isPopupVisible());
  }

  private void hidePopup() {
    setPopupVisible(false);
  }

  /**
   * Hiding returns focus to the text when the composite itself holds focus. Showing works from the
   * current table state, e.g. item height 20 with 3 items and border 1 gives 20*3+2 = 62 pixels,
   * while 11 items are capped at 7 rows for 142 pixels.
   */
  private void setPopupVisible(boolean show) {
    if (show == isPopupVisible()) {
      return;
    }
    if (!show) {
      popup.setVisible(false);
      if (!isDisposed() && isFocusControl()) {
        text.setFocus();
      }
      return;
    }
    if (!isVisible()) {
      return;
    }
    var bounds = getBounds();
    // getBounds is relative to the parent; mapping to display coordinates (null target) lets the
    // popup shell sit directly below the combo on screen.
    bounds = getDisplay().map(getParent(), null, bounds);
    var tbl = table.getTable();
    var itemCount = tbl.getItemCount();
    itemCount = itemCount == 0 ? visibleItemCount : Math.min(visibleItemCount, itemCount);
    var height = tbl.getItemHeight() * itemCount;
    height = height + 2 * tbl.getBorderWidth() + MAGIC_MAC_OSX;
    popup.setBounds(bounds.x, bounds.y + bounds.height, bounds.width, height);
    tbl.setBounds(0, 0, bounds.width, height);
    // For a combo 200 pixels wide with border 1 the column is 198; when a vertical bar is shown,
    // or always on macOS, its width (and on macOS X the extra 2) is taken off as well.
    int columnWidth = bounds.width - 2 * tbl.getBorderWidth();
    if (tbl.getVerticalBar().getVisible() || SystemUtils.IS_OS_MAC) {
      columnWidth = columnWidth - tbl.getVerticalBar().getSize().x - MAGIC_MAC_OSX;
    }
    column.getColumn().setWidth(columnWidth);
    popup.setVisible(true);
  }

  /**
   * The display filter and the shell listeners are removed here because the display and the shell
   * stay alive after this widget is gone and would keep calling into it.
   */
  private void onDispose(DisposeEvent event) {
    if (!popup.isDisposed()) {
      popup.dispose();
    }
    emptyImage.dispose();
    getDisplay().removeFilter(SWT.FocusIn, globalFocusGainListener);
    Shell shell = getShell();
    shell.removeControlListener(moveListener);
    shell.removeShellListener(deactivatedListener);
  }

  /**
   * The popup's position is fixed when it opens, so any move or resize of the combo or its shell
   * hides it rather than leaving it misplaced.
   */
  private void onMove(ControlEvent event) {
    hidePopup();
  }

  private void onResize(ControlEvent event) {
    hidePopup();
  }

  /**
   * Choosing a row in the table updates the field and then closes the popup.
   */
  private void onTableSelection(SelectionChangedEvent event) {
    selectText(event.getSelection());
    hidePopup();
  }

  /**
   * Deferred with asyncExec so the check runs after the deactivation has been handled and can read
   * the focus control as it then is.
   */
  private void onDeactivate(ShellEvent event) {
    getDisplay().asyncExec(this::hidePopupOnFocusLost);
  }

  private void onButtonSelected(SelectionEvent event) {
    // Focus goes to the text first so Alt+arrow and plain arrow keys work after the popup is
    // opened or closed with the mouse.
    text.setFocus();
    switchPopupVisibility();
  }

  private void onIconMouseDown(MouseEvent event) {
    text.setFocus();
    switchPopupVisibility();
  }

  private void onTextMouseDown(MouseEvent event) {
    switchPopupVisibility();
  }

  private void onTextMouseWheel(MouseEvent event) {
    // A positive count (wheel turned up) moves to the previous entry, any other count to the next
    // one.
    if (event.count > 0) {
      selectPrevious();
    } else {
      selectNext();
    }
  }

  private void onTextKeyPressed(KeyEvent event) {
    // Alt+Up or Alt+Down toggles the popup; plain Up and Down move the selection even while the
    // popup is closed.
    if ((event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) &&
            ((event.stateMask & SWT.ALT) != 0)) {
      switchPopupVisibility();
    } else if (event.keyCode == SWT.ARROW_UP) {
      selectPrevious();
    } else if (event.keyCode == SWT.ARROW_DOWN) {
      selectNext();
    }
  }

  /**
   * Only marks that focus is somewhere in the combo; the flag is reset in hidePopupOnFocusLost.
   */
  private void onFocusGain(FocusEvent event) {
    if (hasFocus) {
      return;
    }
    hasFocus = true;
  }

  /**
   * Runs for every FocusIn anywhere on the display, so focus moving to any control outside the
   * combo closes the popup.
   */
  private void onGlobalFocusGain(Event event) {
    hidePopupOnFocusLost();
  }

  private void hidePopupOnFocusLost() {
    // Run deferred from onDeactivate, it may find the combo already disposed.
    if (!hasFocus || isDisposed()) {
      return;
    }
    var focusControl = getDisplay().getFocusControl();
    // Focus still on one of the combo's own controls or the popup shell keeps the popup as it is
    // and hasFocus set.
    if (focusControl == button ||
        focusControl == table.getControl() ||
        focusControl == text ||
        focusControl == popup) {
      return;
    }
    hidePopup();
    hasFocus = false;
  }

  /**
   * Demo element for main: a name with an optional style and image, followed by a gray
   * description.
   */
  private static final class Item {
    private final String text;
    private final String description;
    private final Image image;
    private final Styler styler;

    private StyledString styledText() {
      var styledText = new StyledString(text, styler);
      // The description is drawn in the system's dark gray; Display.getCurrent() resolves because
      // styled text is built on the UI thread.
      styledText.append(new StyledString(" - " + description, new Styler() {
        @Override
        public void applyStyles(TextStyle textStyle) {
          textStyle.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
        }
      }));
      return styledText;
    }

    private Item(String text, String description) {
      this(text, description, null, null);
    }

    private Item(String text, String description, Image image) {
      this(text, description, image, null);
    }

    private Item(String text, String description, Image image, Styler styler) {
      this.text = text;
      this.description = description;
      this.image = image;
      this.styler = styler;
    }
  }

  public static void main(String[] args) {
    RootTestShell.run((parent) -> {
      var composite = new Composite(parent, SWT.NONE);
      composite.setLayout(new GridLayout());

      var chooser = new StyledComboViewer(composite);
      // Eleven items, more than the seven visible rows, so the popup needs its scroll bar; the
      // second description contains a newline and the third is struck through.
      var items = new Item[] {
              new Item("start(String)", "Computes the age of the given person"),
              new Item("start(String, Number)", "Computes the age of the given person and adds the number\nUse with care!", IconFactory.get().getAbout(Size.SIZE_16)),
              new Item("start(Number)", "Deprecated. Instead use start(String)", IconFactory.get().getAdd(Size.SIZE_16), new Styler() {
                @Override
                public void applyStyles(TextStyle textStyle) {
                  textStyle.strikeout = true;
                }
              }),
              new Item("start2(String)", "Computes the age of the given person"),
              new Item("start3(String)", "Computes the age of the given person"),
              new Item("start5(String)", "Computes the age of the given person"),
              new Item("start6(String)", "Computes the age of the given person"),
              new Item("start7(String)", "Computes the age of the given person"),
              new Item("start8(String)", "Computes the age of the given person"),
              new Item("start9(String)", "Computes the age of the given person"),
              new Item("start10(String)", "Computes the age of the given person")
      };
      chooser.setContentProvider(new ArrayContentProvider());
      chooser.setLabelProvider(new ItemLabelProvider());
      chooser.setInput(items);
      // Preselecting index 2 shows the struck-through entry with its image in the field on start.
      chooser.setSelection(new StructuredSelection(items[2]));
      chooser.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      // A second focusable control, so focus can leave the combo and close the popup.
      var text = new Text(composite, SWT.NONE);
      text.setLayoutData(new GridData(GridData.FILL_BOTH));

      return composite;
    });
  }

  /**
   * Casts every element to Item, so it fits only input made of Item objects; the description
   * doubles as the tooltip.
   */
  private static final class ItemLabelProvider extends LabelProvider implements IStyledLabelProvider, IToolTipProvider {
    @Override
    public StyledString getStyledText(Object element) {
      var item = (Item) element;
      return item.styledText();
    }

    @Override
    public Image getImage(Object element) {
      var item = (Item) element;
      return item.image;
    }

    @Override
    public String getToolTipText(Object element) {
      return ((Item) element).description;
    }
  }
}
