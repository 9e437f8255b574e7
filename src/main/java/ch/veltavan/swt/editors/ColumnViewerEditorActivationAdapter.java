/*
 * Gives JFace's abstract editor activation listener four empty callbacks, so a subclass attached
 * to a column viewer editor overrides just the before or after activation or deactivation step it
 * reacts to.
 */
package ch.veltavan.swt.editors;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;

/**
 * Empty implementations, so that subclasses override only the callback they need.
 */
public class ColumnViewerEditorActivationAdapter extends ColumnViewerEditorActivationListener
{
  @Override
  public void beforeEditorActivated(ColumnViewerEditorActivationEvent event)
  {}

  @Override
  public void afterEditorActivated(ColumnViewerEditorActivationEvent event)
  {}

  @Override
  public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event)
  {}

  @Override
  public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event)
  {}
}
