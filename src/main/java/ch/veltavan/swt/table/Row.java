package ch.veltavan.swt.table;

/**
 * A name and its value, both editable.
 */
public class Row
{
  public String name;
  public String value;

  public Row(String name, String value)
  {
    this.name = name;
    this.value = value;
  }
}
