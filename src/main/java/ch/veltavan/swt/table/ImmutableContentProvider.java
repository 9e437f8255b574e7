package ch.veltavan.swt.table;

import java.util.List;
import java.util.stream.IntStream;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Wraps the input elements as data model to ensure that a new item in the
 * table is really a new table entry, even if the wrapped values are equal
 */
public class ImmutableContentProvider implements IStructuredContentProvider
{
  private static final IContentProvider INSTANCE = new ImmutableContentProvider();

  /** Singleton content provider */
  public static IContentProvider getInstance()
  {
    return INSTANCE;
  }
  
  private ImmutableContentProvider()
  {
    // singleton
  }

  @Override
  public Object[] getElements(Object inputElement)
  {
    // Only List input produces rows; any other input, including null, gives none.
    if (inputElement instanceof List<?>)
    {
      @SuppressWarnings("unchecked")
      List<Object> inputList = (List<Object>)inputElement;
      return toWrappedElement(inputList);
    }
    return new Object[] {};
  }

  private Object[] toWrappedElement(List<?> inputElement)
  {
    // Each row wraps the list and its position, so equal values at positions 0 and 1 are still two
    // distinct elements.
    return IntStream.range(0, inputElement.size()).mapToObj(pos -> new MutableWrapper<>(inputElement, pos)).toArray();
  }
}
