package ch.veltavan.ui.model;

import java.util.function.Function;

/**
 * Column builder
 *
 */
public class UiTreeColumnModel<T>
  extends AbstractUiColumnModel<UiTreeColumnModel<T>, T>
{
  private AbstractUiTreeTableModel<?, T> treeTable;
  /**
   * Stays null until withTooltip is called.
   */
  public Function<T, String> tooltipFactory;

  public UiTreeColumnModel(Function<T, String> supplier)
  {
    this(supplier, null);
  }

  public UiTreeColumnModel(Function<T, String> supplier, Function<EditedCellValue<T>, T> modifier)
  {
    super(supplier, modifier);
  }

  @Override
  protected void replaceRow(T oldRow, T newRow)
  {
    // Edits propagate through replaceNode, which rebuilds every ancestor up to the root.
    treeTable.replaceNode(oldRow, newRow);
  }

  /**
   * Set by addColumn; the column must belong to a tree table before cells are edited.
   */
  void setTreeTable(AbstractUiTreeTableModel<?, T> treeTable)
  {
    this.treeTable = treeTable;
  }

  /**
   * Sets the tooltip with the given tooltip mapper.
   *
   * @param tooltip a callback that gets the row of the cell and returns the tooltip text
   */
  public void withTooltip(Function<T, String> tooltip)
  {
    tooltipFactory = tooltip;
  }
}
