package ch.veltavan.ui.model.swt;

/**
 * Listener/Consumer for ui-changes
 */
public interface UiChangeListener
{
  /**
   * Will be invoked by ui-components (Label, Checkbox, ...), if the user has done a ui-change of the 
   * component thats value has to be set into additional components like model.
   */
  public void uiChanged();
}
