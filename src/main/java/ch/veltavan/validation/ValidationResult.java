package ch.veltavan.validation;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The messages of one validation; without messages it is a success.
 */
public class ValidationResult
{
  public static final ValidationResult SUCCESS = new ValidationResult(Collections.emptyList());

  private final List<ValidationMessage> messages;

  private ValidationResult(List<ValidationMessage> messages)
  {
    this.messages = messages;
  }

  /**
   * An error about the whole text.
   */
  public static ValidationResult error(String message)
  {
    return error(message, 0, 0);
  }

  /**
   * An error about the text from start to the exclusive end.
   */
  public static ValidationResult error(String message, int start, int end)
  {
    return new ValidationResult(List.of(new ValidationMessage(Severity.ERROR, message, start, end)));
  }

  public boolean isSuccess()
  {
    return messages.isEmpty();
  }

  public List<ValidationMessage> messages()
  {
    return messages;
  }

  /**
   * The message texts, one a line.
   */
  public String toMessagesString()
  {
    return messages.stream().map(msg -> msg.message).collect(Collectors.joining(System.lineSeparator()));
  }
}
