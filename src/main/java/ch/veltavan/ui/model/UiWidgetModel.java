/*
 * Holds the shared state of a widget model, namely visibility, enablement, dirtiness and
 * validation, and reports changes by sending an event to each registered listener in registration
 * order. Visibility and enablement can come from BooleanSupplier callbacks. dependsOnValueOf
 * subscribes this model to another one, so a value change there re-evaluates this model's
 * visibility, enablement and validation and then fires a value event from this model, which can in
 * turn drive models depending on it. The with methods return the concrete subtype so that calls
 * can be chained.
 */
package ch.veltavan.ui.model;

import ch.veltavan.ui.model.event.EnableChangeEvent;
import ch.veltavan.ui.model.event.UiModelEvent;
import ch.veltavan.ui.model.event.ValidationChangeEvent;
import ch.veltavan.ui.model.event.ValueChangeEvent;
import ch.veltavan.ui.model.event.VisibleChangeEvent;
import ch.veltavan.ui.model.validation.ValidationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public abstract class UiWidgetModel<T extends UiWidgetModel<T>>
{
  private final List<UiModelListener> listeners = new ArrayList<>();

  private boolean isVisible = true;
  private BooleanSupplier visibility;

  private boolean isEnabled = true;
  private BooleanSupplier enabler;

  private boolean isDirty = false;

  private Supplier<ValidationState> validator;
  private ValidationState validationState = ValidationState.SUCCESS;

  /**
   * The listener is registered on the argument, not on this model: the argument is the model whose
   * value changes are watched.
   */
  public final T dependsOnValueOf(UiWidgetModel<?> dependent)
  {
    dependent.addUiModelListener(this::dependentChanged);
    return me();
  }

  public void addUiModelListener(UiModelListener listener)
  {
    listeners.add(listener);
  }

  public void updateFromModel()
  {
    fireValueChanged();
    fireVisibleChanged();
    fireEnableChanged();
    // The flag is cleared only after the events, so a listener that checks isDirty during this
    // update still sees the previous state.
    isDirty = false;
  }

  public boolean isDirty()
  {
    return isDirty;
  }

  public boolean isDefault()
  {
    return true;
  }

  public boolean isVisible()
  {
    if (visibility != null)
    {
      // This refreshes the cached flag from the supplier but fires no event; only a dependency
      // change, through updateVisible and setVisible, reports a change.
      isVisible = visibility.getAsBoolean();
    }
    return isVisible;
  }

  public T withVisibility(BooleanSupplier supplier)
  {
    this.visibility = supplier;
    return me();
  }

  private void updateVisible()
  {
    if (visibility != null)
    {
      setVisible(visibility.getAsBoolean());
    }
  }

  private void setVisible(boolean visible)
  {
    if (isVisible != visible)
    {
      isVisible = visible;
      fireVisibleChanged();
    }
  }

  private void fireVisibleChanged()
  {
    var evt = new VisibleChangeEvent(this);
    sendEvent(evt);
  }

  public final boolean isEnabled()
  {
    if (enabler != null)
    {
      isEnabled = enabler.getAsBoolean();
    }
    return this.isEnabled;
  }

  public T withEnabler(BooleanSupplier supplier)
  {
    this.enabler = supplier;
    return me();
  }

  private void updateEnable()
  {
    if (enabler != null)
    {
      setEnabled(enabler.getAsBoolean());
    }
  }

  private void setEnabled(boolean enabled)
  {
    if (isEnabled != enabled)
    {
      isEnabled = enabled;
      fireEnableChanged();
    }
  }

  private void fireEnableChanged()
  {
    var evt = new EnableChangeEvent(this);
    sendEvent(evt);
  }
  
  public ValidationState getValidationState()
  {
    return validationState;
  }

  public T withValidator(Supplier<ValidationState> supplier)
  {
    validator = supplier;
    // The validator runs right away so that the state matches the current value, firing an event
    // if the result differs from SUCCESS.
    validate();
    return me();
  }

  protected final void validate()
  {
    if (validator != null)
    {
      var newState = validator.get();
      setValidationState(newState);
    }
  }

  private void setValidationState(ValidationState newValidationState)
  {
    if (!newValidationState.equals(validationState))
    {
      this.validationState = newValidationState; 
      fireValidationChanged();
    }
  }

  private void fireValidationChanged()
  {
    var evt = new ValidationChangeEvent(this, validationState);
    sendEvent(evt);
  }
  
  protected void valueChanged(boolean dirty)
  {
    valueChanged(new ValueChangeEvent(this), dirty);
  }
  
  protected void valueChanged(ValueChangeEvent evt, boolean dirty)
  {
    this.isDirty = dirty;
    
    sendEvent(evt);
    
    // Validation runs after listeners have handled the value event, so any validation change event
    // follows it.
    validate();
  }

  private void fireValueChanged()
  {
    var valueChangeEvt = new ValueChangeEvent(this);
    sendEvent(valueChangeEvt);
  }
  
  private void dependentChanged(UiModelEvent evt)
  {
    // Only value events trigger re-evaluation; visibility or enable events from the watched model
    // are ignored here.
    if ((evt instanceof ValueChangeEvent))
    {
      updateVisible();
      updateEnable();
      validate();

      // hook to do dependend custom actions
      dependentValueChanged();
    }
  }

  protected void dependentValueChanged()
  {
    // let inheriting classes override this if they want to do some dependend action
    fireValueChanged();
  }

  protected void sendEvent(UiModelEvent event)
  {
    listeners.stream().forEach(listener -> listener.modelChanged(event));
  }

  @SuppressWarnings("unchecked")
  protected T me()
  {
    return (T) this;
  }
}
