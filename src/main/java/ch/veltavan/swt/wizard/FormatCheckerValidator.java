/*
 * Adapts a FormatChecker to IValidator. An error message from the checker becomes an error result
 * with the message's text, and any message not flagged as an error counts as success.
 */
package ch.veltavan.swt.wizard;

import ch.veltavan.checking.FormatCheckMessage;
import ch.veltavan.checking.FormatChecker;
import ch.veltavan.validation.IValidator;
import ch.veltavan.validation.ValidationResult;

public class FormatCheckerValidator implements IValidator<String>
{

  private final FormatChecker formatChecker;

  public FormatCheckerValidator(FormatChecker formatChecker)
  {
    this.formatChecker = formatChecker;
  }

  @Override
  public ValidationResult validateValue(String expression)
  {
    FormatCheckMessage result = formatChecker.getValidationMessage(expression);
    if (result.isError())
    {
      return ValidationResult.error(result.toString());
    }
    return ValidationResult.SUCCESS;
  }

}
