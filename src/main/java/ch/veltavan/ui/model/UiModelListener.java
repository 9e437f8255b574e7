/*
 * Receives each event that a widget model sends to its registered listeners.
 */
package ch.veltavan.ui.model;

import ch.veltavan.ui.model.event.UiModelEvent;

public interface UiModelListener
{
  void modelChanged(UiModelEvent evt);
}
