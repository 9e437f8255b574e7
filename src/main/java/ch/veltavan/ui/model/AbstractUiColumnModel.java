/*
 * Defines a table or tree column: a supplier turns a row into its cell text, and an optional
 * modifier turns an edited cell into an updated row. Subclasses then put that updated row back
 * into their owning model through replaceRow.
 */
package ch.veltavan.ui.model;

import ch.veltavan.api.API;

import java.util.function.Function;

public abstract class AbstractUiColumnModel<M extends AbstractUiColumnModel<M, T>, T>
  extends UiWidgetModel<M>
{

  private Function<T, String> supplier;
  private Function<EditedCellValue<T>, T> modifier;

  protected AbstractUiColumnModel(Function<T, String> supplier, Function<EditedCellValue<T>, T> modifier)
  {
    setValueSupplier(supplier); // important use overridable method!
    this.modifier = modifier;
  }

  public String getValue(T row)
  {
    return supplier.apply(row);
  }

  /**
   * Needs a modifier; the row built from the edit then takes the place of the edited row in the
   * owning model.
   */
  public void setValue(EditedCellValue<T> editedCellValue)
  {
    API.checkNotNull(modifier, "modifier");
    T updatedRow = modifier.apply(editedCellValue);
    replaceRow(editedCellValue.row, updatedRow);
  }

  public void setValueSupplier(Function<T, String> supplier)
  {
    API.checkParameterNotNull(supplier, "supplier");
    this.supplier = supplier;
  }

  protected abstract void replaceRow(T oldRow, T newRow);

  public static class EditedCellValue<T>
  {
    private T row;
    private String newValue;

    public EditedCellValue(T row, String newValue)
    {
      this.row = row;
      this.newValue = newValue;
    }

    public T getRow()
    {
      return row;
    }

    public String getNewValue()
    {
      return newValue;
    }
  }
}
