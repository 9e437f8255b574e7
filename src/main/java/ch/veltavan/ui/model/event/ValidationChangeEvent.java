package ch.veltavan.ui.model.event;

import ch.veltavan.ui.model.UiWidgetModel;
import ch.veltavan.ui.model.validation.ValidationState;

/**
 * Sent when the validation state has changed, carrying the new state.
 */
public class ValidationChangeEvent extends UiModelEvent
{
  private final ValidationState validationState;

  public ValidationChangeEvent(UiWidgetModel<?> source, ValidationState validationState)
  {
    super(source);
    this.validationState = validationState;
  }

  public ValidationState getValidationState()
  {
    return validationState;
  }
}
