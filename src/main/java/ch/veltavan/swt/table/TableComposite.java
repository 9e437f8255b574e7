/*
 * Builds an editable table widget: a bordered viewer area laid out by column weights, optionally
 * followed by a vertical tool bar of row actions, with typed columns added through addColumn. The
 * list passed to setItems becomes the viewer input, and getItems returns that same list. Adding a
 * row through the cell navigator therefore appends to it and pushes it through setItems again.
 * Column edits and setItems calls both notify the registered change listeners. Cell traversal by
 * keyboard is handled by an inner navigator, which holds still while any registered editor popup
 * is open.
 */
package ch.veltavan.swt.table;

import ch.veltavan.icons.Size;
import ch.veltavan.ivy.process.model.value.scripting.QualifiedType;
import ch.veltavan.ivy.process.model.value.scripting.VariableDesc;
import ch.veltavan.swt.SwtUtil;
import ch.veltavan.swt.editors.AbstractTableViewerCellNavigator;
import ch.veltavan.swt.editors.FastTextCellEditor;
import ch.veltavan.swt.editors.TraverseKeyListener;
import ch.veltavan.swt.events.SelectionAdapter;
import ch.veltavan.swt.icons.IconFactory;
import ch.veltavan.swt.shell.RootTestShell;
import ch.veltavan.ui.model.swt.UiChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class TableComposite<T> extends Composite {

  /**
   * Exposed publicly; its input holds the row list that getItems casts back to List<T>.
   */
  public final ItemCreatingTableViewer viewer;
  /**
   * Kept so addColumn can assign each column its weight; the table sits in its own composite
   * because a TableColumnLayout must be the layout of the table's direct parent.
   */
  private final TableColumnLayout tableLayout;
  protected final AbstractTableViewerCellNavigator cellNavigator;
  private final List<UiChangeListener> listeners = new ArrayList<>();
  /**
   * Factory for rows added by the navigator's addRow; while it is null, addRow adds nothing.
   */
  private Supplier<T> newRowSupplier;
  /**
   * Checks contributed by editors that open their own popups; any of them returning true during
   * cell editing stops keyboard traversal.
   */
  private final List<BooleanSupplier> editorPopupIsOpenFunctions = new ArrayList<>();
  /**
   * Passed on to the viewer and to every column created by addColumn.
   */
  private final Mutability dataMutability;
  
  public TableComposite(Composite parent, int style) {
    this(parent, style, Mutability.MUTABLE);
  }
  
  public TableComposite(Composite parent, int style, Mutability dataMutability) {
    super(parent, style);
    this.dataMutability = dataMutability;
    
    var layout = new GridLayout();
    // Two grid columns: the viewer area takes the first and grows, and a tool bar from
    // withActionBar takes the second; zero margins and spacing keep the table flush with its
    // parent.
    layout.numColumns = 2;
    layout.verticalSpacing = 0;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.horizontalSpacing = 0;
    setLayout(layout);

    var viewerComposite = new Composite(this, SWT.BORDER);
    viewerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    tableLayout = new TableColumnLayout();
    viewerComposite.setLayout(tableLayout);

    viewer = new ItemCreatingTableViewer(viewerComposite, SWT.FULL_SELECTION | SWT.RESIZE);
    viewer.setDataMutability(dataMutability);
    // Starts with an empty mutable list, so getItems returns a list rather than null before
    // setItems is called, and addRow can append to it.
    viewer.setInput(new ArrayList<T>());

    var table = viewer.getTable();
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    keepFirstRowVisible(table);

    // Text cell editors made by createTextCellEditor route their traversal keys through this
    // navigator.
    cellNavigator = new TableCellNavigator(viewer);
  }

  public Table getTable() {
    return viewer.getTable();
  }

  public TableViewer getViewer() {
    return viewer;
  }
  
  private static void keepFirstRowVisible(Table table) {
    // The pack(false) call is made only on Windows and lets cached child sizes be reused.
    if (SystemUtils.IS_OS_WINDOWS) {
      table.pack(false);
    }
  }

  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    getTable().getItemHeight(); // Ensure the item height is correctly computed early enough
    var size = super.computeSize(wHint, hHint, changed);
    // On GTK3, with more than one row and no cell editor open, the preferred height grows by the
    // header height; for example, a computed height of 120 px with a 25 px header yields 145 px.
    if (SwtUtil.isGtk3() 
            && getTable().getItemCount() > 1 
            && !getViewer().isCellEditorActive()) {
      var y = size.y + getTable().getHeaderHeight();
      return new Point(size.x, y);
    }
    return size;
  }
  
  /**
   * The constructor already placed the viewer composite in the first grid column, so this bar
   * fills the second; a second call would wrap another bar into a new grid row.
   */
  public final TableComposite<T> withActionBar() {
    var actionBar = new ToolBar(this, SWT.VERTICAL);
    actionBar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
    // Subclasses choose the buttons here, and pack then sizes the bar to those items.
    createActionBar(actionBar);
    actionBar.pack();
    return this;
  }
  
  /**
   * The default bar has add and remove only; createUpButton and createDownButton are available to
   * overriding subclasses.
   */
  protected void createActionBar(ToolBar actionBar) {
    createAddButton(actionBar);
    createRemoveButton(actionBar);
  }

  protected ToolItem createAddButton(ToolBar actionBar) {
    var addBtn = new ToolItem(actionBar, SWT.PUSH);
    addBtn.setImage(IconFactory.get(actionBar).getAdd(Size.SIZE_16));
    addBtn.setToolTipText("Add a new row");
    // The method reference evaluates getActions() once, when the button is built, so this button
    // keeps that single TableAction for all its clicks.
    addBtn.addSelectionListener(SelectionAdapter.onWidgetSelected(getActions()::addRow));
    return addBtn;
  }

  protected ToolItem createRemoveButton(ToolBar actionBar) {
    var removeBtn = new ToolItem(actionBar, SWT.PUSH);
    removeBtn.setImage(IconFactory.get(actionBar).getDelete(Size.SIZE_16));
    removeBtn.setToolTipText("Remove selected row");
    removeBtn.addSelectionListener(SelectionAdapter.onWidgetSelected(getActions()::removeItem));
    return removeBtn;
  }

  protected ToolItem createUpButton(ToolBar actionBar) {
    var upBtn = new ToolItem(actionBar, SWT.PUSH);
    upBtn.setImage(IconFactory.get(actionBar).getArrowUpBlue(Size.SIZE_16));
    upBtn.setToolTipText("Move row up");
    upBtn.addSelectionListener(SelectionAdapter.onWidgetSelected(getActions()::moveUp));
    return upBtn;
  }

  protected ToolItem createDownButton(ToolBar actionBar) {
    var downBtn = new ToolItem(actionBar, SWT.PUSH);
    downBtn.setImage(IconFactory.get(actionBar).getArrowDownBlue(Size.SIZE_16));
    downBtn.setToolTipText("Move row down");
    downBtn.addSelectionListener(SelectionAdapter.onWidgetSelected(getActions()::moveDown));
    return downBtn;
  }
  
  /**
   * provides operations on the table that can also be triggered
   * from context menu or buttons
   * @return table actions
   */
  protected TableAction<T> getActions() {
    // Returns a fresh instance on each call, so each button built by the create methods holds its
    // own instance.
    return new TableAction<T>(this);
  }
  
  public final TableComposite<T> withNewRowSupplier(Supplier<T> newRowSupplier) {
    this.newRowSupplier = newRowSupplier;
    return this;
  }

  public void addChangeListener(UiChangeListener listener) {
    listeners.add(listener);
  }

  public void removeChangeListener(UiChangeListener listener) {
    listeners.remove(listener);
  }

  protected final void sendChanged() {
    // Listeners are notified in registration order; because the list keeps duplicates, a listener
    // added twice is notified twice, and remove drops only one entry.
    listeners.forEach(UiChangeListener::uiChanged);
  }
  
  public TypedTableViewerColumn<T> addColumn(String name, ColumnWeightData layoutData) {
    return addColumn(name, layoutData, -1);
  }

  public TypedTableViewerColumn<T> addColumn(String name, ColumnWeightData layoutData, int index) {
    // Each column gets the table's mutability and reports its edits through sendChanged, so
    // listeners hear about cell edits as well as about setItems.
    var column = new TypedTableViewerColumn<T>(viewer, SWT.NONE, index, dataMutability);
    column.withChangeNotifier(() -> sendChanged());
    // The layout shares the available width by weight; for example, weights 1 and 2 give the
    // columns about a third and two thirds.
    tableLayout.setColumnData(column.getColumn(), layoutData);
    column.getColumn().setText(name);
    return column;
  }

  public CellEditor createTextCellEditor() {
    final FastTextCellEditor cellEditor = new FastTextCellEditor(getTable());
    // Traversal keys in this editor move between cells via cellNavigator; the checkbox editor
    // below gets no such listener.
    TraverseKeyListener.install(cellEditor.getControl(), cellNavigator);
    return cellEditor;
  }

  public CellEditor createCheckBoxCellEditor() {
    return new CheckboxCellEditor(getTable());
  }

  public void registerEditorPopupIsOpenFunction(BooleanSupplier editorPopupIsOpenFunction) {
    editorPopupIsOpenFunctions.add(editorPopupIsOpenFunction);
  }

  /**
   * Returns true as soon as one registered check reports an open popup, and false when none are
   * registered.
   */
  public boolean isEditorPopupVisible() {
    return editorPopupIsOpenFunctions.stream()
            .filter(editorPopupIsOpenFunction -> editorPopupIsOpenFunction.getAsBoolean())
            .findAny().isPresent();
  }

  public void setItems(List<T> items) {
    // Restores the selected row index, not the selected element, so after rows change another
    // element may end up selected.
    rememberSelectedIndex(() -> {
      viewer.setInput(items);
      viewer.refresh();
      // Relaying out all descendants lets computeSize react to the new row count.
      layout(true, true);
      sendChanged();
    });
  }

  private void rememberSelectedIndex(Runnable updatedInputAction) {
    var table = getTable();
    // This is -1 when nothing is selected.
    var currentSelection = table.getSelectionIndex();
    updatedInputAction.run();
    table.setSelection(currentSelection);
  }

  @SuppressWarnings("unchecked")
  public List<T> getItems() {
    // Returns the input list itself, so changes to it change the table's data.
    return (List<T>) viewer.getInput();
  }

  public static void main(String[] args) {
    RootTestShell.run(TableComposite::createTestTable);
  }

  private static Composite createTestTable(Shell shell) {
    // Demo: new rows are blank VariableDesc objects, and an action bar is attached.
    TableComposite<VariableDesc> table = new TableComposite<VariableDesc>(shell, SWT.NONE)
            .withNewRowSupplier(() -> new VariableDesc("", ""))
            .withActionBar();

    table.addColumn("variable", new ColumnWeightData(1, true))
            .withTextProvider(VariableDesc::getName);

    // Only the type column is editable; the editor starts from the type name, and the edited
    // string is wrapped in a new QualifiedType.
    table.addColumn("type", new ColumnWeightData(2, true))
            .withTextProvider(var -> var.getType().getName())
            .withEditingSupport(
                    () -> table.createTextCellEditor(),
                    var -> var.getType().getName(),
                    (AbstractTypedViewerColumn.Edited<VariableDesc> edit) -> edit.element.setType(new QualifiedType((String) edit.value)));

    // A mutable ArrayList, so adding rows can append to it.
    List<VariableDesc> params = new ArrayList<>();
    params.add(new VariableDesc("name", String.class.getName()));
    params.add(new VariableDesc("id", Long.class.getName()));
    table.setItems(params);
    return table;
  }

  /**
   * As an inner class, it reads the composite's row supplier, items and popup checks.
   */
  private final class TableCellNavigator extends AbstractTableViewerCellNavigator {

    private TableCellNavigator(TableViewer viewer) {
      super(viewer);
    }

    @Override
    public void moveToCell(TraverseKeyListener.TableCellNavigator.Direction direction) {
      // Traversal keys are ignored while an editor popup is open.
      if (isPopupVisible()) {
        return;
      }

      super.moveToCell(direction);
    }

    private boolean isPopupVisible() {
      // The popup checks are consulted only while a cell editor is active.
      if (!viewer.isCellEditorActive()) {
        return false;
      }

      return isEditorPopupVisible();
    }

    @Override
    protected T addRow() {
      // Returns null and adds nothing when no supplier is set or the supplier yields null.
      if (newRowSupplier == null) {
        return null;
      }
      T newInstance = newRowSupplier.get();
      if (newInstance == null) {
        return null;
      }
      List<T> rows = getItems();
      // Compares the last row with a fresh instance using equals; pressing add twice without
      // typing into the first blank row therefore adds only one row.
      if (!rows.isEmpty()) {
        if (rows.get(rows.size() - 1).equals(newInstance)) {
          // do not add the same row twice if no value is entered
          return null;
        }
      }
      rows.add(newInstance);
      // Appends to the live input list, then goes through setItems so the viewer refreshes, the
      // selection index is kept and listeners are notified.
      setItems(rows);
      return newInstance;
    }
  }
}
