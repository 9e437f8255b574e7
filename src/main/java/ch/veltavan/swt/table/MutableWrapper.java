package ch.veltavan.swt.table;

import java.util.List;

/**
 * A wrapper for an immutable data table. Will be used for identification of a model element
 * in the SWT model.
 *
 * @param <T> real type of the SWT model
 */
class MutableWrapper<T>
{
  /**
   * Identity is the list plus the index, not the value held there.
   */
  private final int index;
  private final List<T> dataModel;

  MutableWrapper(List<T> dataModel, int index)
  {
    this.dataModel = dataModel;
    this.index = index;
  }

  T get()
  {
    // An index past the end, for example after the list shrank, gives null instead of throwing.
    if (index >= dataModel.size())
    {
      return null;
    }
    return dataModel.get(index);
  }
  
  void set(T immutableValue)
  {
    // Writes into the backing list, so that list must support set.
    dataModel.set(index, immutableValue);
  }
}
