package ch.veltavan.swt.table;

import ch.veltavan.icons.Size;
import ch.veltavan.swt.editors.TypedCellEditSupport;
import ch.veltavan.swt.icons.IconFactory;
import ch.veltavan.swt.providers.TypedStyledColumnLabelProvider;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;

/**
 * Offers more fluent methods that are aligned with the table data model type.
 *
 * <p>
 * One must set an editing support or a {@link TypedStyledColumnLabelProvider table label provider}:
 * the label provider will handle validation state of edited cells.
 * </p>
 *
 * @param <T> the model type that the TableColumn displays
 */
public class AbstractTypedViewerColumn<M extends AbstractTypedViewerColumn<M, T, C>, T, C extends Item>
        extends ViewerColumn
{
  private final C column;
  private Runnable changeNotifier;
  private EditingSupport editSupport;
  private CellLabelProvider labelProvider;
  private final Mutability dataMutability;

  public AbstractTypedViewerColumn(ColumnViewer viewer, C column, Mutability dataMutability)
  {
    super(viewer, column);
    this.column = column;
    this.dataMutability = dataMutability;
  }
  
  /**
   * The table column display value will be provided by the function.
   *
   * @param textProvider override default table value behaviour, e.g. for table-type specific rendering related to a column value
   * @return this for chaining
   */
  public M withTextProvider(Function<T, String> textProvider)
  {
    // The typed label provider is created on first use, so text and image providers end up on the
    // same instance.
    ensureTypedStyledColumnLabelProvider().withTextProvider(textProvider);
    return me();
  }
  
  /**
   * The provided image will be rendered inside the column
   * @param imageProvider in addition to default rendering logic, e.g. for attaching an icon to the cell
   * @return this for chaining
   */
  public M withImageProvider(Function<T, Image> imageProvider)
  {
    ensureTypedStyledColumnLabelProvider().withImageProvider(imageProvider);
    return me();
  }
  
  /**
   * A checkbox-image will be provided that shows the 'true' state for a {@link Predicate} value,
   * and vice versa.
   * @param checkedProvider predicate that is 'true' if the checkbox should be checked
   * @return this for chaining
   */
  public M withCheckBoxImageProvider(Predicate<T> checkedProvider)
  {
    // A 16 px checkbox icon is rendered. This replaces any image provider set earlier, since only
    // one is held.
    return withImageProvider(element -> toCheckBoxImage(checkedProvider.test(element)));
  }
  
  private Image toCheckBoxImage(boolean checked)
  {
    if (checked)
    {
      return IconFactory.get().getCheckBoxChecked(Size.SIZE_16);
    }
    else
    {
      return IconFactory.get().getCheckBoxUnchecked(Size.SIZE_16);
    }
  }
  
  /**
   * Set how data can be edited in this column
   * @param editor which editor should be used by default
   * @param valueReader how a the latest edit value can be read.
   * @param valueApplier which new value should be applied. Will refresh and notify on change.
   * 
   * @return this for chaining
   * @throws IllegalStateException when the table holds immutable elements
   */
  public M withEditingSupport(Supplier<CellEditor> editor, Function<T, Object> valueReader, BiConsumer<T,Object> valueApplier)
  {
    // IMMUTABLE data is rejected before any editing support is installed.
    if (this.dataMutability == Mutability.IMMUTABLE)
    {
      throw new IllegalStateException("Not supported for immutable data. Use withImmutableEditingSupport or withImmutableStringEditingSupport.");
    }
    setEditingSupport(new TypedCellEditSupport<T>(getViewer())
    {
      private CellEditor resolvedEditor;
      @Override
      protected CellEditor getCellEditorOf(T element)
      {
        // The editor is created once, on the first request, and then reused for every row in this
        // column.
        if (resolvedEditor == null)
        {
          resolvedEditor = editor.get();
        }
        return resolvedEditor;
      }
      
      @Override
      protected Object readValue(T element)
      {
        return valueReader.apply(element);
      }
  
      @Override
      protected void applyValue(T element, Object value)
      {
        // The order matters: store the value first, then refresh that row so its label is
        // re-validated, then notify change listeners.
        valueApplier.accept(element, value);
        getViewer().refresh(element);
        AbstractTypedViewerColumn.this.fireChanged();
      }
    });
    return me();
  }
  
  /**
   * @see #withEditingSupport(Supplier, Function, BiConsumer)
   */
  public M withEditingSupport(Supplier<CellEditor> editor, Function<T, Object> valueReader, Consumer<Edited<T>> valueApplier)
  {
    // Adapts the Consumer form to the BiConsumer form by packing the element and value into an
    // Edited.
    return withEditingSupport(editor, valueReader, (element, value) -> valueApplier.accept(new Edited<>(element, value)));
  }

  /**
   * The applied edit model, sent to the {@link AbstractTypedViewerColumn#withEditingSupport(Supplier, Function, Consumer) optional edit applier}
   *
   * @param <T> model element type, that is currently edited
   */
  public static class Edited<T>
  {
    /** The model element to edit*/
    public final T element;
    /** The value from the cell editor */
    public final Object value;
    /**
     * {@link Edited} model
     * @param element to edit
     * @param value for the cell
     */
    public Edited(T element, Object value)
    {
      this.element = element;
      this.value = value;
    }
  }

  @Override
  public void setEditingSupport(EditingSupport editingSupport)
  {
    // The field is stored before wiring, so a later setLabelProvider can wire to it. Wiring also
    // happens before the superclass sees the support.
    this.editSupport = editingSupport;
    wireEditAndLabel(editingSupport, labelProvider);
    super.setEditingSupport(editingSupport);
  }

  @Override
  public void setLabelProvider(CellLabelProvider newLabelProvider)
  {
    // Each setter wires with the other's current value, so the label provider and editing support
    // end up linked whichever is set first.
    this.labelProvider = newLabelProvider;
    wireEditAndLabel(this.editSupport, newLabelProvider);
    super.setLabelProvider(newLabelProvider);
  }
  
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void wireEditAndLabel(EditingSupport edit, CellLabelProvider label)
  {
    // Only the typed pair is linked; other editing supports or label providers are left as they
    // are.
    if (edit instanceof TypedCellEditSupport && label instanceof TypedStyledColumnLabelProvider)
    {
      ((TypedStyledColumnLabelProvider)label).withEditingSupport((TypedCellEditSupport)edit);
    }
  }
  
  /**
   * @return the backing column
   */
  public C getColumn()
  {
    return this.column;
  }
  
  /**
   * @param notifier for table value change
   */
  public void withChangeNotifier(Runnable notifier)
  {
    // Only one notifier is held; a later call replaces it. This does not return this, so it cannot
    // be chained.
    this.changeNotifier = notifier;
  }
  
  /**
   * Calls the runnable change notifier
   */
  public void fireChanged()
  {
    if (changeNotifier != null)
    {
      changeNotifier.run();
    }
  }
  
  /**
   * Use the provided styled provider when already existing, or create one
   * @return the used styled provider
   */
  @SuppressWarnings("unchecked")
  private TypedStyledColumnLabelProvider<T> ensureTypedStyledColumnLabelProvider()
  {
    // An existing label provider that is not typed gets replaced by a new typed one.
    if (labelProvider instanceof TypedStyledColumnLabelProvider)
    {
      return (TypedStyledColumnLabelProvider<T>) labelProvider;
    }
    // This goes through setLabelProvider rather than the field, so the new provider is wired to
    // the current editing support.
    this.setLabelProvider(new TypedStyledColumnLabelProvider<T>(dataMutability));
    return (TypedStyledColumnLabelProvider<T>) labelProvider;
  }
  
  @SuppressWarnings("unchecked")
  public TypedStyledColumnLabelProvider<T> getStyledLabelProvider()
  {
    if (labelProvider instanceof TypedStyledColumnLabelProvider)
    {
      return (TypedStyledColumnLabelProvider<T>) labelProvider;
    }
    // Null when no label provider is set or it is not a typed one.
    return null;
  }
  
  @SuppressWarnings("unchecked")
  private M me()
  {
    // The unchecked cast holds only if M is the subclass's own type.
    return (M) this;
  }

}
