package ch.veltavan.swt.editors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * A typed {@link EditingSupport} which operates on elements of a specific type. This class ensure for typing and
 * moreover also for {@link Object} and primitive value (boolean, int, etc.) for element.
 *
 * @param <T> the type of the element on which this editing support can operates on in a table.
 */
public abstract class TypedCellEditSupport<T> extends EditingSupport
{
  /**
   * Creates the editing support for the given viewer.
   *
   * @param viewer
   */
  public TypedCellEditSupport(ColumnViewer viewer)
  {
    super(viewer);
  }

  /**
   * Every element is editable unless a subclass overrides this.
   */
  @Override
  protected boolean canEdit(Object element)
  {
    return true;
  }

  /**
   * The cast is unchecked at runtime. An element of another type fails only where the subclass
   * uses it as T.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final CellEditor getCellEditor(Object element)
  {
    return getCellEditorOf((T) element);
  }

  /**
   * Gets the cell editor for owned by the element.
   *
   * @param element
   * @return typed cell editor
   */
  protected abstract CellEditor getCellEditorOf(T element);

  /**
   * Final so that subclasses implement the typed readValue and applyValue instead of the untyped
   * getValue and setValue.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected final Object getValue(Object element)
  {
    return readValue((T) element);
  }

  /**
   * Reads the (in {@link CellEditor} presentable) value of the given element
   *
   * @param element
   * @return typed value of the element
   */
  protected abstract Object readValue(T element);

  @SuppressWarnings("unchecked")
  @Override
  protected final void setValue(Object element, Object value)
  {
    // The value is passed through untyped, as produced by the cell editor; any conversion is left
    // to applyValue.
    applyValue((T) element, value);
  }

  /**
   * Sets a new value for the element.
   *
   * @param element
   * @param value entered new value
   */
  protected abstract void applyValue(T element, Object value);

}
