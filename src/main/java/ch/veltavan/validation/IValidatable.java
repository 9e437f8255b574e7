package ch.veltavan.validation;

/**
 * Something that validates its own state.
 */
public interface IValidatable
{
  /**
   * @return true if the state is valid
   */
  boolean validateValue();
}
