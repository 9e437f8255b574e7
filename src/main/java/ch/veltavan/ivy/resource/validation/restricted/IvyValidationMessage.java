/*
 * A validation message whose equality and hash use severity and text together, so two messages
 * with the same pair count as duplicates in sets and maps.
 */
package ch.veltavan.ivy.resource.validation.restricted;

import java.text.MessageFormat;
import java.util.Objects;

/**
 * A validation message with its severity: 0 info, 1 warning, 2 error.
 */
public class IvyValidationMessage
{
  private final int severity;
  private final String message;

  public IvyValidationMessage(int severity, String message)
  {
    this.severity = severity;
    this.message = message;
  }

  /**
   * The args fill the {0}, {1}, ... placeholders of the message.
   */
  public IvyValidationMessage(int severity, String message, Object... args)
  {
    // MessageFormat turns ("Missing {0}", "name") into "Missing name", and a single quote in the
    // pattern starts quoted text. A call with no args binds to the two-argument constructor
    // instead, so that text stays unformatted.
    this(severity, MessageFormat.format(message, args));
  }

  public int getSeverity()
  {
    return severity;
  }

  public String getMessage()
  {
    return message;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof IvyValidationMessage))
    {
      return false;
    }
    IvyValidationMessage other = (IvyValidationMessage) obj;
    return severity == other.severity && Objects.equals(message, other.message);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(severity, message);
  }
}
