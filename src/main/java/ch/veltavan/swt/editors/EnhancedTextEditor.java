/*
 * Extends the click-to-edit text cell editor with a read-only switch. While readOnly is set, edit
 * notifications, dirty marking and value-change events are not passed to the base editor, and cut
 * and paste report disabled. The switch can be changed at any time and applies to the next call.
 */
package ch.veltavan.swt.editors;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * enhances with "read only" support
 */
public class EnhancedTextEditor extends FastTextCellEditor
{
  private boolean readOnly;

  public EnhancedTextEditor(Composite parent)
  {
    super(parent);
  }

  @Override
  protected void editOccured(ModifyEvent e)
  {
    if (!readOnly)
    {
      super.editOccured(e);
    }
  }

  @Override
  protected void markDirty()
  {
    if (!readOnly)
    {
      super.markDirty();
    }
  }

  @Override
  protected void fireEditorValueChanged(boolean oldValidState, boolean newValidState)
  {
    if (!readOnly)
    {
      super.fireEditorValueChanged(oldValidState, newValidState);
    }
  }

  @Override
  public boolean isCutEnabled()
  {
    if (!readOnly && super.isCutEnabled())
    {
      return true;
    }

    return false;
  }

  @Override
  public boolean isPasteEnabled()
  {
    if (!readOnly && super.isPasteEnabled())
    {
      return true;
    }

    return false;
  }

  public boolean isReadOnly()
  {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }
}
