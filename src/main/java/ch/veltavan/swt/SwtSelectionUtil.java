/*
 * Static helpers that treat a JFace ISelection as structured only when it implements
 * IStructuredSelection, and otherwise answer with safe defaults: null, an empty list or false.
 */
package ch.veltavan.swt;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class SwtSelectionUtil
{
  /**
   * The cast to T is unchecked, so a wrong T fails with ClassCastException at the caller's
   * assignment, not here.
   */
  @SuppressWarnings("unchecked")
  public static <T> T getFirstElement(ISelection sel)
  {
    if(isStructuredSelection(sel))
    {
      return (T)getStructuredSelection(sel).getFirstElement();
    }
    return null;
  }

  /**
   * Casts without checking, so callers must first check isStructuredSelection, as the other
   * helpers do.
   */
  public static IStructuredSelection getStructuredSelection(ISelection sel)
  {
    return (IStructuredSelection)sel;
  }

  public static boolean isStructuredSelection(ISelection sel)
  {
    return (sel instanceof IStructuredSelection);
  }

  public static boolean containsOneElement(ISelection sel)
  {
    // isEmpty runs first, so a null selection returns false before any cast or size call.
    if(isEmpty(sel) == false &&
       isStructuredSelection(sel) &&
       getStructuredSelection(sel).size() == 1
    )
    {
      return true;
    }
    return false;
  }

  public static List<?> getSelectedElements(ISelection sel)
  {
    if(isStructuredSelection(sel))
    {
      return getStructuredSelection(sel).toList();
    }
    return Collections.emptyList();
  }

  public static boolean isEmpty(ISelection sel)
  {
    // A null selection counts as empty.
    if(sel == null || sel.isEmpty())
    {
      return true;
    }
    return false;
  }
}
