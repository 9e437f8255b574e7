package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiWidgetModel;

import org.eclipse.swt.widgets.Control;

/**
 * Adds two-way value sync guarded by two reentrancy flags. The flags are plain fields and assume a
 * single UI thread.
 */
public abstract class SwtValueControlBinder<
    B extends SwtValueControlBinder<B,M,C>, M extends UiWidgetModel<?>, C extends Control> 
  extends SwtControlBinder<B,M,C>
{
  private boolean uiUpdateInProgress;
  private boolean modelUpdateInProgress;

  protected SwtValueControlBinder(M model)
  {
    super(model);
  }

  /**
   * Copies the model value into the widget. It is skipped while a UI-driven model update runs.
   */
  protected abstract void updateUiFromModel();

  @Override
  protected void valueChanged()
  {
    // Don't update the ui while the model is being updated from it,
    // otherwise the two would update each other endlessly.
    
    if (modelUpdateInProgress)
    {
      return;
    }
    
    uiUpdateInProgress = true;
    try
    {
      updateUiFromModel();
    }
    finally
    {
      uiUpdateInProgress = false;
    }    
  }
  
  protected void updateModelFromUi(Runnable modelUpdater)
  {
    // Don't update the model while the ui is being updated from it,
    // otherwise the two would update each other endlessly.

    if (uiUpdateInProgress)
    {
      return;
    }
    
    // Value events the model fires during this run are not pushed back into the widget.
    modelUpdateInProgress = true;
    try
    {
      modelUpdater.run();
    }
    finally
    {
      modelUpdateInProgress = false;
    }    
  }
}
