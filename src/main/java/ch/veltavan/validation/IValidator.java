package ch.veltavan.validation;

/**
 * Validates a value of type T.
 */
public interface IValidator<T>
{
  ValidationResult validateValue(T value);
}
