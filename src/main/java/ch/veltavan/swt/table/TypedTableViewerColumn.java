/*
 * The table form of the typed viewer column: it creates the SWT column on the viewer's table,
 * either appended or at a given index, and passes it with the mutability setting to the shared
 * base class.
 */
package ch.veltavan.swt.table;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class TypedTableViewerColumn<T> extends AbstractTypedViewerColumn<TypedTableViewerColumn<T>, T, TableColumn>
{
  public TypedTableViewerColumn(TableViewer viewer, int style, int index, Mutability dataMutability)
  {
    super(viewer, createColumn(viewer.getTable(), style, index), dataMutability);
  }

  private static TableColumn createColumn(Table table, int style, int index)
  {
    // A negative index appends the column; otherwise it is inserted at index.
    if (index >= 0)
    {
      return new TableColumn(table, style, index);
    }
    return new TableColumn(table, style);
  }
}
