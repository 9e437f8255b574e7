/*
 * Collects validation messages, each carrying an integer severity, into a read-only value that can
 * be merged and queried. The static factories build single-message states, and add joins two
 * states into a new one. The has* queries and isValid test for exact severity values; only errors
 * make a state invalid. Equality and hashing follow the ordered message list, and toString reports
 * just the most severe message.
 */
package ch.veltavan.ui.model.validation;

import ch.veltavan.api.API;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Holds the result of a validation. Can hold multiple {@link IvyValidationMessage}s.
 * Severities: 0 = info, 1 = warning, 2 = error.
 */
public class ValidationState
{
  /**
   * add returns this shared instance whenever both operands are empty, instead of allocating a new
   * empty state.
   */
  public static final ValidationState SUCCESS = new ValidationState(Collections.emptyList());

  private final List<IvyValidationMessage> messages;

  public ValidationState(List<IvyValidationMessage> messages)
  {
    API.checkParameterNotNull(messages, "messages");
    // Wraps rather than copies the given list, so callers cannot modify it through this state, but
    // changes made later to the original list are still visible here.
    this.messages = Collections.unmodifiableList(messages);
  }

  public ValidationState(IvyValidationMessage message)
  {
    this(Arrays.asList(message));
  }

  public ValidationState add(ValidationState other)
  {
    // Neither operand is changed. The result lists this state's messages before the other's, so
    // adding an error state to a warning state gives two messages with the warning first.
    if (this.isEmpty() && other.isEmpty())
    {
      return SUCCESS;
    }
    List<IvyValidationMessage> newMessages = new ArrayList<>(messages);
    newMessages.addAll(other.messages);
    return new ValidationState(newMessages);
  }

  public boolean isEmpty()
  {
    return messages.isEmpty();
  }

  public Optional<IvyValidationMessage> getHighestSeverityMessage()
  {
    if (isEmpty())
    {
      return Optional.empty();
    }

    // Starts from the first message and replaces it only on a strictly higher severity, so among
    // ties the earliest wins: for [warning A, error B, error C] the result is B.
    IvyValidationMessage highestMessage = messages.get(0);
    for (IvyValidationMessage message : messages)
    {
      if (message.getSeverity() > highestMessage.getSeverity())
      {
        highestMessage = message;
      }
    }
    return Optional.of(highestMessage);
  }

  public List<IvyValidationMessage> getMessages()
  {
    return messages;
  }

  public boolean isValid()
  {
    // Only severity 2 makes a state invalid; a state holding just warnings or infos still counts
    // as valid.
    return !hasErrors();
  }

  public boolean hasErrors()
  {
    return hasSeverity(2);
  }

  public boolean hasWarnings()
  {
    return hasSeverity(1);
  }

  public boolean hasInformations()
  {
    return hasSeverity(0);
  }

  private boolean hasSeverity(int severity)
  {
    // Matches the exact value, so a message whose severity lies outside 0 to 2 is reported by none
    // of the three public checks.
    return messages.stream().filter(message -> message.getSeverity() == severity).findAny().isPresent();
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    // The exact class comparison means subclass instances never equal a ValidationState. List
    // equality is positional, so the same messages in another order are not equal.
    if (obj.getClass() != ValidationState.class)
    {
      return false;
    }

    return messages.equals(((ValidationState) obj).messages);
  }

  @Override
  public int hashCode()
  {
    return messages.hashCode();
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("ValidationState [");

    Optional<IvyValidationMessage> message = getHighestSeverityMessage();
    if (message.isPresent())
    {
      // A severity outside 0 to 2 matches no case and gets no prefix, leaving only the message
      // text.
      switch (message.get().getSeverity())
      {
        case 0:
          builder.append("INFO: ");
          break;
        case 1:
          builder.append("WARNING: ");
          break;
        case 2:
          builder.append("ERROR: ");
          break;
      }
      builder.append(message.get().getMessage());
    }
    else
    {
      builder.append("SUCCESS");
    }
    // Shows that further messages exist beyond the single one printed.
    if (messages.size() > 1)
    {
      builder.append(", ...");
    }
    builder.append("]");
    return builder.toString();
  }

  public static ValidationState error(String message)
  {
    return new ValidationState(new IvyValidationMessage(2, message));
  }

  public static ValidationState error(String message, Object... args)
  {
    // Passes args unchanged to the IvyValidationMessage constructor together with severity 2; the
    // warning and info overloads do the same with 1 and 0.
    return new ValidationState(new IvyValidationMessage(2, message, args));
  }

  public static ValidationState warning(String message)
  {
    return new ValidationState(new IvyValidationMessage(1, message));
  }

  public static ValidationState warning(String message, Object... args)
  {
    return new ValidationState(new IvyValidationMessage(1, message, args));
  }

  public static ValidationState info(String message)
  {
    return new ValidationState(new IvyValidationMessage(0, message));
  }

  public static ValidationState info(String message, Object... args)
  {
    return new ValidationState(new IvyValidationMessage(0, message, args));
  }
}
