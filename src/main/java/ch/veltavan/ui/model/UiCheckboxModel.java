/*
 * Checkbox model storing its checked state as a Boolean widget value, false by default; the
 * getters and the setter convert to and from the primitive.
 */
package ch.veltavan.ui.model;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Checkbox builder
 *
 */
public class UiCheckboxModel
  extends UiValueWidgetModel<UiCheckboxModel, Boolean>
{

  public UiCheckboxModel(Supplier<Boolean> supplier, Consumer<Boolean> consumer)
  {
    super(supplier, consumer, false);
  }

  public boolean getChecked()
  {
    return getValue();
  }

  public boolean isUnchecked()
  {
    return !getChecked();
  }

  public void setChecked(boolean checked)
  {
    setValue(checked);
  }

}
