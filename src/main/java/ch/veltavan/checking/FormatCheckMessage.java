package ch.veltavan.checking;

/**
 * The result of a format check: whether it is an error, and its text.
 */
public class FormatCheckMessage
{
  private final boolean error;
  private final String text;

  public FormatCheckMessage(boolean error, String text)
  {
    this.error = error;
    this.text = text;
  }

  public boolean isError()
  {
    return error;
  }

  @Override
  public String toString()
  {
    return text;
  }
}
