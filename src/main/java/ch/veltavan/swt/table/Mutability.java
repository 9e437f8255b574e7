package ch.veltavan.swt.table;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Provides a switch to support both, mutable and immutable
 * data models in the table. Internal.
 *
 */
public enum Mutability
{
  /** Table data model of immutable elements, wrapped per row. Does not have edit capabilities */
  IMMUTABLE
  {
    @Override
    public IContentProvider getContentProvider()
    {
      return ImmutableContentProvider.getInstance();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T toData(Object element)
    {
      if (element == null)
      {
        return null;
      }
      // A non-null element must be a MutableWrapper; any other type throws ClassCastException.
      return ((MutableWrapper<T>)element).get();
    }

    @Override
    public ISelection toDataSelection(ISelection selection)
    {
      return convertSelection(selection, this::toData);
    }

    @Override
    public ISelection wrapSelection(TableItem[] items, ISelection selection)
    {
      return convertSelection(selection, element -> findWrapperFor(items, element));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    MutableWrapper<?> findWrapperFor(TableItem[] items, Object element)
    {
      if (element instanceof MutableWrapper<?>)
      { // re-selection on refresh
        // An element that is already a wrapper is reused as is.
        return (MutableWrapper<Object>)element;
      }
      else
      { // search the wrapper of the item holding an equal value
        // Every item's data must be a wrapper. If a value appears in several rows, any one
        // matching row may be chosen; no match gives null.
        return Arrays.stream(items)
          .map(Widget::getData)
          .map(MutableWrapper.class::cast)
          .filter(wrapper -> Objects.equals(wrapper.get(), element))
          .findAny()
          .orElse(null);
      }
    }
    
    ISelection convertSelection(ISelection selection, Function<Object, Object> mapper)
    {
      if (selection instanceof IStructuredSelection)
      {
        var sel = (IStructuredSelection)selection;
        // An empty selection is returned unchanged.
        if (sel.isEmpty())
        {
          return sel;
        }
        else if (sel.size()==1)
        {
          // A single element that maps to null becomes an empty selection.
          var data = mapper.apply(sel.getFirstElement());
          return toSelection(data);
        }
        else
        {
          var elements = StreamSupport.stream(sel.spliterator(), false)
                  .map(mapper::apply)
                  .filter(Objects::nonNull) // for null selection
                  .collect(Collectors.toList());
          return toSelection((List<?>) elements);
        }
      }
      // Selections that are not structured are passed through unchanged.
      return selection;
    }
    
    private ISelection toSelection(List<?> elements)
    {
      if (elements.isEmpty())
      {
        return StructuredSelection.EMPTY;
      }
      return new StructuredSelection(elements);
    }
    
    private ISelection toSelection(Object element)
    {
      if (element == null)
      {
        return StructuredSelection.EMPTY;
      }
      return new StructuredSelection(element);
    }
    
  },

  /** For table-types with validation requirements through cell editors. Convenience use. */
  MUTABLE
  {
    @Override
    public IContentProvider getContentProvider()
    {
      return ArrayContentProvider.getInstance();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T toData(Object element)
    {
      // The element is returned directly, with no wrapping or copying.
      return (T)element;
    }

    @Override
    public ISelection toDataSelection(ISelection selection)
    {
      return selection;
    }

    @Override
    public ISelection wrapSelection(TableItem[] items, ISelection selection)
    {
      return selection;
    }
  };

  public abstract IContentProvider getContentProvider();

  /**
   * The current table data model, with ensuring it has an immutable
   * value: If the dataMutability is immutable, data is wrapped internally; When mutable,
   * data is stored directly and never copied
   *
   * @param element table model element, e.g. a row
   * @return immutable value instance
   */
  public abstract <T> T toData(Object element);

  /**
   * converts selection back from concrete implementation to interface representation
   * @param selection to convert
   * @return type-safe representation
   */
  public abstract ISelection toDataSelection(ISelection selection);

  /**
   * retranslates data selection to underlying viewer selection
   * @see #toDataSelection(ISelection)
   * @param items the current table items
   * @param selection the data selection
   * @return the viewer selection
   */
  public abstract ISelection wrapSelection(TableItem[] items, ISelection selection);
  
}
