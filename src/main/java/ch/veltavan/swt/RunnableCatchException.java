/*
 * Wraps subclass work in safeRun so that any Throwable, errors included, is shown in a bug dialog
 * on the default display's active shell instead of propagating.
 */
package ch.veltavan.swt;

import ch.veltavan.swt.dialogs.SwtCommonDialogs;

import org.eclipse.swt.widgets.Display;

public abstract class RunnableCatchException implements Runnable
{
  @Override
  public final void run()
  {
    try
    {
      safeRun();
    }
    catch(Throwable t)
    {
      SwtCommonDialogs.openBugDialog(Display.getDefault().getActiveShell(), "Error in " + RunnableCatchException.class.getSimpleName(), t);
    }
  }
  
  public abstract void safeRun();
}
