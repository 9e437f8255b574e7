/*
 * Concrete tree table model that binds the self type to itself, so chained builder methods return
 * UiTreeTableModel, and passes its five callbacks straight through.
 */
package ch.veltavan.ui.model;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class UiTreeTableModel<T>
  extends AbstractUiTreeTableModel<UiTreeTableModel<T>, T>
{

  public UiTreeTableModel(Supplier<T> supplier, Consumer<T> consumer,
          Function<T, T> parentSupplier, Function<T, List<T>> childrenSupplier,
          Function<ReplaceChild<T>, T> replaceChildModifier)
  {
    super(supplier, consumer, parentSupplier, childrenSupplier, replaceChildModifier);
  }
}
