/*
 * Combo viewer that appends any selected element missing from its input, so that element can be
 * selected again later. setSelection takes the first selected element and, when the input is an
 * array or a List not yet containing it, replaces the input with an extended copy before the
 * superclass applies the selection. Any other input type is left unchanged.
 */
package ch.veltavan.swt.widgets;

import ch.veltavan.swt.SwtSelectionUtil;
import ch.veltavan.swt.listeners.ComboUserInputSelector;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

/**
 * A ComboViewer that accept user input and will add any user selected element to the input so that it 
 * can later on be re-selected.
 */
public class ExtendableComboViewer extends ComboViewer
{

  public ExtendableComboViewer(Composite parent, int style)
  {
    super(parent, style);
  }

  public ExtendableComboViewer withUserInput()
  {
    ComboUserInputSelector.installOn(this);
    return this;
  }

  @Override
  public void setSelection(ISelection selection, boolean reveal)
  {
    // The element must already be in the input before the superclass selects it, otherwise the
    // viewer finds no matching item to select.
    addIfMissing(SwtSelectionUtil.getFirstElement(selection));
    super.setSelection(selection, reveal);
  }

  private void addIfMissing(Object selection)
  {
    Object input = getInput();
    if (input instanceof Object[])
    {
      addIfMissing(selection, (Object[])input);
    }
    else if (input instanceof List)
    {
      addIfMissing(selection, (List<?>)input);
    }
  }

  private void addIfMissing(Object selection, Object[] selectable)
  {
    if (selection != null && !ArrayUtils.contains(selectable, selection))
    {
      // ArrayUtils.add returns a new array one element longer, so the input is replaced rather
      // than changed in place.
      setInput(ArrayUtils.add(selectable, selection));
    }
  }

  private void addIfMissing(Object selection, List<?> selectable)
  {
    if (selection != null && !selectable.contains(selection))
    {
      // The wildcard-typed list cannot take new elements, so a copy typed as List<Object> receives
      // the addition.
      List<Object> newSelectables = new ArrayList<>(selectable);
      newSelectables.add(selection);
      setInput(newSelectables);
    }
  }

}
