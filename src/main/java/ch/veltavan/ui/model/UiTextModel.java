/*
 * Provides a string model whose value is read through the supplier and written through the
 * consumer. Its default is the empty string until withDefaultText replaces it.
 */
package ch.veltavan.ui.model;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class UiTextModel extends UiValueWidgetModel<UiTextModel, String>
{
  public UiTextModel(Supplier<String> supplier, Consumer<String> consumer)
  {
    super(supplier, consumer, "");
  }

  public void setText(String newValue)
  {
    super.setValue(newValue);
  }

  public String getText()
  {
    return super.getValue();
  }
  
  public UiTextModel withDefaultText(String defaultText)
  {
    return withDefaultValue(defaultText);
  }
}
