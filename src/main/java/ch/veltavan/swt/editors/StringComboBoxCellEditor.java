/*
 * Adapts the index-based combo cell editor to string values. Reading returns the selected item's
 * text, or the combo's typed text when no list item is selected. Writing selects the matching
 * item, or otherwise writes the string into the combo text. setItems reads the value before
 * replacing the list and sets it again if it is among the new items.
 */
package ch.veltavan.swt.editors;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

/**
 * A simple implementation of a ComboBoxCellEditor that will not modify any
 * value that is passed but leaves its return value as String.
 * See {@link org.eclipse.jface.viewers.CellEditor} and {@link ComboBoxCellEditor}.
 *
 */
public class StringComboBoxCellEditor extends ComboBoxCellEditor
{
  /**
   * Blocks a nested call into doSetValue while one is still running.
   */
  private boolean settingValue = false;

  public StringComboBoxCellEditor(Composite parent, String[] items)
  {
    super(parent, items, SWT.NONE);
  }

  @Override
  protected Object doGetValue()
  {
    Object index = super.doGetValue();
    // A non-Integer result from the base editor leaves -1, which falls through to the combo text.
    int selection = -1;
    if (index instanceof Integer)
    {
      selection = ((Integer)index).intValue();
    }
    if (selection >= 0 && selection < getItems().length)
    {
      return getItems()[selection];
    }
    else if (getControl() instanceof CCombo)
    {
      return ((CCombo) getControl()).getText();
    }
    return null;
  }

  @Override
  protected void doSetValue(Object value)
  {
    if (settingValue)
    {
      return;
    }
    settingValue = true;
    if (value instanceof Integer)
    {
      // An Integer is taken as an item index and passed on unchanged.
      super.doSetValue(value);
    }
    else
    {
      // An unset value shows as empty text.
      String stringValue = value == null ? "" : value.toString();
      int selection = findIndex(stringValue);
      super.doSetValue(Integer.valueOf(selection));
      // The text is written only when no item matches and the text differs; setting "abc" when it
      // is not in the list shows abc as typed text.
      if (selection == -1
          && getControl() instanceof CCombo
          && !stringValue.equals(((CCombo) getControl()).getText()))
      {
        ((CCombo)getControl()).setText(stringValue);
      }
    }
    settingValue = false;
  }

  private int findIndex(String stringValue)
  {
    for (int i=0; i<getItems().length; i++)
    {
      if (getItems()[i].equals(stringValue))
      {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void setItems(String[] newItems)
  {
    if (getControl()==null || getControl().isDisposed())
    {
      return;
    }
    Object previousSelectedValue = getValue();
    super.setItems(newItems);
    if (previousSelectedValue==null || !(getControl() instanceof CCombo))
    {
      return;
    }
    for (int i=0; i<newItems.length; i++)
    {
      if (newItems[i].equals(previousSelectedValue))
      {
        setValue(previousSelectedValue);
      }
    }
  }
}
