package ch.veltavan.validation;

/**
 * Severity of a validation message.
 */
public enum Severity
{
  INFO, WARNING, ERROR
}
