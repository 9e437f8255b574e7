package ch.veltavan.swt.listeners;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Tracks a non-deterministic user text input into a Combo-Viewer. <br/>
 * <ul>
 *  <li>a manual combo text-{@link #textEdited(String)} entry is tracked after focus-out (no defocus).</li>
 *  <li>the selection in the viewer is delegated to the {@link #toObject(String)} conversion method</li>
 * </ul>
 * 
 * A subclass can override {@link #textEdited(String)} and {@link #toObject(String)} 
 * to perform actions on the viewer like add items.
 *
* @see #installOn(ComboViewer)
 */
public class ComboUserInputSelector extends FocusAdapter
{
  private final ComboViewer viewer;

  /**
   * Registers a listener and acts when text is used in a combo
   * @param viewer the combo viewer to track
   * @return the installed selector
   */
  public static ComboUserInputSelector installOn(ComboViewer viewer)
  {
    return new ComboUserInputSelector(viewer);
  }

  public ComboUserInputSelector(ComboViewer viewer)
  {
    this.viewer = viewer;
    // Registering here means every instance listens to the combo's focus, not only those made by
    // installOn; nothing here removes the listener.
    viewer.getCombo().addFocusListener(this);
  }

  @Override
  public void focusLost(FocusEvent event)
  {
    // The text is read only when focus leaves, so only the final typed value is handled, not each
    // keystroke.
    String userText = viewer.getCombo().getText();
    textEdited(userText);
  }

  /**
   * The call created by a user text input.
   * Called before the {@link #toObject(String)} method.
   * 
   * @param userText what the user input
   */
  protected void textEdited(String userText)
  {
    Object value = toObject(userText);
    // A null conversion leaves the current viewer selection unchanged.
    if (value != null)
    {
      viewer.setSelection(new StructuredSelection(value));
    }
  }
  
  /**
   * Converts a user text input to a viewer object element.
   * 
   * Can for example add items to the viewer for newly created texts. <br/>
   * After a successful conversion, the viewer selection is automatically performed.
   * 
   * @param userText the user text input in the combo (not yet committed)
   * @return an object representing the user selected text. 
   *    Null will not fire and selection - just do nothing in this case
   */
  protected Object toObject(String userText)
  {
    // Null, empty and whitespace-only text give null, so no selection is made for them.
    if (StringUtils.isBlank(userText))
    {
      return null;
    }
    return userText;
  }
}
