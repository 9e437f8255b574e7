/*
 * Creates text models that read through a supplier and write through a consumer.
 */
package ch.veltavan.ui.model;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class UiModelFactory
{
  public UiTextModel text(Supplier<String> supplier, Consumer<String> consumer)
  {
    return new UiTextModel(supplier, consumer);
  }
}
