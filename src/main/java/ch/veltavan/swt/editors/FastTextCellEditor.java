package ch.veltavan.swt.editors;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Implementation of {@link TextCellEditor} that starts direct editing on the first mouse click.<br>
 * <br>
 * The default behavior of a {@link TextCellEditor} is to activate the cell editor with only one mouse click on
 * a previously unselected cell. Mouse clicks on an already selected cell will only trigger editing if there is
 * a delay between these two clicks. This default behavior however can be easily overruled by a more simple and
 * faster editor.
 */
public class FastTextCellEditor extends TextCellEditor
{
  /**
   * Creates a fast cell editor for text.
   *
   * @param parent parent control
   */
  public FastTextCellEditor(Composite parent)
  {
    // Behaves as a plain TextCellEditor except for the double-click timeout below, which makes a
    // click on an already selected cell start editing at once.
    super(parent);
  }

  /**
   * {@inheritDoc}
   *
   * @return <code>0</code>, which means that mouse events at any time always start editing.
   */
  @Override
  protected int getDoubleClickTimeout()
  {
    // edit whenever mouse is down
    return 0;
  }
}
