/*
 * Holds a variable's fixed name and a type that starts from the given type name and can later be
 * replaced as a whole.
 */
package ch.veltavan.ivy.process.model.value.scripting;

/**
 * Describes a variable by its name and type.
 */
public class VariableDesc
{
  private final String name;
  private QualifiedType type;

  public VariableDesc(String name, String typeName)
  {
    this.name = name;
    this.type = new QualifiedType(typeName);
  }

  public String getName()
  {
    return name;
  }

  public QualifiedType getType()
  {
    return type;
  }

  /**
   * Replaces the type object; the name stays as given.
   */
  public void setType(QualifiedType type)
  {
    this.type = type;
  }
}
