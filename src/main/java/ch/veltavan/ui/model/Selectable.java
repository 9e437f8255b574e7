package ch.veltavan.ui.model;

/**
 * Its the model of a selectable component
 */

public interface Selectable<T>
{
  /**
   * The table and tree table models fire a selection change event here.
   */
  void setSelection(T selection);

  T getSelection();
}
