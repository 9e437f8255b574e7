/*
 * Radio group model choosing one of a fixed array of values, with the chosen value as the widget
 * value and an optional filter that hides options.
 */
package ch.veltavan.ui.model;

import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Radio button model
 *
 */
public class UiRadioModel<T>
  extends UiValueWidgetModel<UiRadioModel<T>, T>
{

  private T[] values;
  private Predicate<T> filter;

  public UiRadioModel(Supplier<T> supplier, Consumer<T> consumer, T[] values)
  {
    // The first value becomes the default, so the array must not be empty.
    super(supplier, consumer, values[0]);
    this.values = values;
  }

  public T[] getValues()
  {
    return ArrayUtils.clone(values);
  }

  public T getSelection()
  {
    return getValue();
  }

  public void setSelection(T selection)
  {
    setValue(selection);
  }

  @Override
  public UiRadioModel<T> withDefaultValue(T defaultValue)
  {
    return super.withDefaultValue(defaultValue);
  }

  public UiRadioModel<T> withVisibilityFilter(Predicate<T> radioFilter)
  {
    filter = radioFilter;
    return this;
  }

  /**
   * Without a filter, which is the starting state, every value is visible.
   */
  public boolean isVisible(T value)
  {
    if (filter == null)
    {
      return true;
    }
    return filter.test(value);
  }

}
