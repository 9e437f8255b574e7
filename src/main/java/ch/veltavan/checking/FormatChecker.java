package ch.veltavan.checking;

/**
 * Checks the format of an expression; handed in by the library's caller.
 */
public interface FormatChecker
{
  FormatCheckMessage getValidationMessage(String expression);
}
