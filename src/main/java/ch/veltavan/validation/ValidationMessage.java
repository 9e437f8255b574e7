package ch.veltavan.validation;

/**
 * A message about a range of the validated text. The end is exclusive; a start and end of 0 mark
 * the whole text.
 */
public class ValidationMessage
{
  public final Severity severity;
  public final String message;
  public final int start;
  public final int end;

  public ValidationMessage(Severity severity, String message, int start, int end)
  {
    this.severity = severity;
    this.message = message;
    this.start = start;
    this.end = end;
  }
}
