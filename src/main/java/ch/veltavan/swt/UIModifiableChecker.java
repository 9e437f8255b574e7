/*
 * Checks whether workspace files may be edited: Eclipse's validateEdit runs first, which may
 * prompt through a shell, and then any file still read-only blocks the edit. With a shell, the
 * user sees an error dialog and false is returned; without one, a CoreException is thrown.
 */
package ch.veltavan.swt;

import ch.veltavan.eclipse.util.IModifiableChecker;
import ch.veltavan.log.Logger;
import ch.veltavan.swt.dialogs.SwtCommonDialogs;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;

public class UIModifiableChecker implements IModifiableChecker
{
  private static final Logger LOGGER = Logger.getPackageLogger(UIModifiableChecker.class);

  @Override
  public boolean canModify(IFile iFile, Object swtShell) throws CoreException
  {
    return canModify(new IFile[]{iFile}, swtShell);
  }

  /**
   * context must be a Shell or null; null is resolved through SwtUtil.getShell, and any other type
   * fails with ClassCastException.
   */
  public boolean canModify(IFile[] files, Object context) throws CoreException
  {
    // An empty array is allowed at once, before any shell lookup or workspace call.
    if (files.length == 0)
    {
      return true;
    }
    Shell shell;
    if (context == null)
    {
      shell = SwtUtil.getShell();
    }
    else
    {
      shell = (Shell)context;
    }
    IStatus status = ResourcesPlugin.getWorkspace().validateEdit(files, shell);
    // A non-OK status, such as a cancelled team checkout, denies the edit without showing a
    // dialog.
    if (!status.isOK())
    {
      LOGGER.debug("Teamwork check out was cancelled (modification req. is going to be failed).");
      return false;
    }

    // The first read-only file ends the check, so later files are not reported.
    for (IFile file : files)
    {
      if (file.isReadOnly())
      {
        String msg = "Could not get the lock for " + file.getFullPath().toString() +
                ".\nTry to update " + file.getFullPath().toString() + " first!";
        LOGGER.debug(msg);
        if(shell != null)
        {
          SwtCommonDialogs.openErrorDialog(shell, "Could not get Lock from Team Support!", msg);
          return false;
        }
        else
        {
          throw new CoreException(new Status(IStatus.ERROR, "ch.veltavan.ivy.persistence", 0, msg, null));
        }
      }
    }
    return true;
  }
}
