package ch.veltavan.ivy.process.model.value.scripting;

/**
 * A type given by its fully qualified name.
 */
public class QualifiedType
{
  private final String name;

  public QualifiedType(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
