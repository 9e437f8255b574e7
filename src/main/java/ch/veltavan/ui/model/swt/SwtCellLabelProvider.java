/*
 * Fills each viewer cell with the text the column model returns for that cell's row element, with
 * the element cast to the row type without a check.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.AbstractUiColumnModel;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

class SwtCellLabelProvider<T> extends CellLabelProvider
{
  private AbstractUiColumnModel<?,T> model;

  SwtCellLabelProvider(AbstractUiColumnModel<?,T> model)
  {
    this.model = model;
  }

  @Override
  public void update(ViewerCell cell)
  {
    @SuppressWarnings("unchecked")
    T row = (T) cell.getElement();
    String text = model.getValue(row);
    cell.setText(text);
  }

}
