/*
 * Table column that writes edited rows back through the table set by addColumn; the one-argument
 * constructor creates a column without a modifier.
 */
package ch.veltavan.ui.model;

import java.util.function.Function;

/**
 * Column builder
 *
 */
public class UiTableColumnModel<T>
  extends AbstractUiColumnModel<UiTableColumnModel<T>, T>
{
  private AbstractUiTableModel<?, T> table;

  public UiTableColumnModel(Function<T, String> supplier)
  {
    this(supplier, null);
  }

  public UiTableColumnModel(Function<T, String> supplier, Function<EditedCellValue<T>, T> modifier)
  {
    super(supplier, modifier);
  }

  @Override
  protected void replaceRow(T oldRow, T newRow)
  {
    // The table stays null until the column is added with addColumn.
    table.replaceRow(oldRow, newRow);
  }

  void setTable(AbstractUiTableModel<?, T> table)
  {
    this.table = table;
  }
}
