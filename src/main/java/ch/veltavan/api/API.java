package ch.veltavan.api;

/**
 * Argument and state checks of the public API.
 */
public final class API
{
  private API()
  {
  }

  /**
   * @throws IllegalArgumentException naming the parameter if value is null
   */
  public static void checkParameterNotNull(Object value, String name)
  {
    if (value == null)
    {
      throw new IllegalArgumentException("Parameter '" + name + "' must not be null");
    }
  }

  /**
   * @throws NullPointerException naming the value if it is null
   */
  public static void checkNotNull(Object value, String name)
  {
    if (value == null)
    {
      throw new NullPointerException("'" + name + "' must not be null");
    }
  }
}
