package ch.veltavan.eclipse.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Decides whether a workspace file may be modified, e.g. after a team check out.
 */
public interface IModifiableChecker
{
  boolean canModify(IFile file, Object context) throws CoreException;
}
