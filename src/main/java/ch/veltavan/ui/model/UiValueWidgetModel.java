/*
 * Base for models whose value lives outside the model: each read goes through the supplier and
 * each change through the consumer, so no current value is stored here. The value is captured as
 * the original on construction and on each updateFromModel, and a change is dirty when the new
 * value differs from that capture. Skipping no-op sets, dirtiness and isDefault all use one
 * replaceable predicate, Objects.equals unless withEqualPredicate sets another.
 */
package ch.veltavan.ui.model;

import ch.veltavan.api.API;
import ch.veltavan.ui.model.event.ValueChangeEvent;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

public abstract class UiValueWidgetModel<M extends UiValueWidgetModel<M,T>, T> extends UiWidgetModel<M>
{
  private final Supplier<T> supplier;
  private final Consumer<T> consumer;

  private EqualValuePredicate<T> equalPredicate = EqualValuePredicate.javaEquals();
  private T defaultValue;
  private T originalValue;

  protected UiValueWidgetModel(Supplier<T> supplier, Consumer<T> consumer, T defaultValue)
  {
    API.checkParameterNotNull(supplier, "supplier");
    API.checkParameterNotNull(consumer, "consumer");
    this.supplier = supplier;
    this.consumer = consumer;
    this.defaultValue = defaultValue;
    initializeOriginalValue();
  }

  @Override
  public void updateFromModel()
  {
    // The baseline is captured before the superclass fires its events and clears the dirty flag,
    // so later dirtiness is measured against the value just loaded.
    initializeOriginalValue();
    super.updateFromModel();
  }

  protected void setValue(T newValue)
  {
    T oldValue = getValue();
    // Equal values end here, so the consumer is not called and no event or validation follows; for
    // example, setting "a" while the supplier already returns "a" does nothing.
    if (areValuesEqual(oldValue, newValue))
    {
      return;
    }
    consumer.accept(newValue);
    valueChanged(oldValue, newValue);
  }

  protected void valueChanged(T oldValue, T newValue)
  {
    // Dirtiness compares against the captured original, not the previous value: if "a" was
    // captured and the value goes "a" to "b" to "a", the last change is clean again.
    boolean isDirty = areValuesNotEqual(newValue, originalValue);

    ValueChangeEvent valueChangeEvt = new ValueChangeEvent(this, oldValue, newValue);
    valueChanged(valueChangeEvt, isDirty);
  }

  
  protected T getValue()
  {
    return supplier.get();
  }

  @Override
  public boolean isDefault()
  {
    return areValuesEqual(defaultValue, getValue());
  }

  public M withDefaultValue(T defaultValue)
  {
    this.defaultValue = defaultValue;
    return me();
  }

  protected M withEqualPredicate(EqualValuePredicate<T> predicate)
  {
    this.equalPredicate = predicate;
    return me();
  }

  private boolean areValuesEqual(T valueOne, T valueTwo)
  {
    return equalPredicate.areValuesEqual(valueOne, valueTwo);
  }

  private boolean areValuesNotEqual(T valueOne, T valueTwo)
  {
    return !areValuesEqual(valueOne, valueTwo);
  }

  private void initializeOriginalValue()
  {
    this.originalValue = getValue();
  }

  @FunctionalInterface
  public interface EqualValuePredicate<T>
  {
    EqualValuePredicate<?> JAVA_EQUALS = (valueOne, valueTwo) -> Objects.equals(valueOne, valueTwo);
    
    @SuppressWarnings(value = "unchecked")
    public static <T> EqualValuePredicate<T> javaEquals()
    {
      return (EqualValuePredicate<T>) JAVA_EQUALS;
    }
    
    boolean areValuesEqual(T valueOne, T valueTwo);
  }
}
