/*
 * Concrete table model binding the self type to itself, so builder methods return UiTableModel.
 */
package ch.veltavan.ui.model;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class UiTableModel<T>
  extends AbstractUiTableModel<UiTableModel<T>, T>
{

  public UiTableModel(Supplier<List<T>> supplier, Consumer<List<T>> consumer)
  {
    super(supplier, consumer);
  }
}
