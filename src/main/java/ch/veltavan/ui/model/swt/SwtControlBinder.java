package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiWidgetModel;
import ch.veltavan.ui.model.event.ValueChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

public abstract class SwtControlBinder<
    B extends SwtControlBinder<B,M,C>, M extends UiWidgetModel<?>, C extends Control> 
  extends SwtWidgetBinder<B,M,C>
{
  protected SwtControlBinder(M model)
  {
    super(model);
  }

  @Override
  protected B to(C control)
  {
    super.to(control);
    
    Control parent = control.getParent();
    // A Show event on any ancestor re-applies visibility later on the UI thread through asyncExec,
    // unless the control is disposed by then. Its disposal removes the listeners from the ancestors.
    Listener showListener = event -> control.getDisplay().asyncExec(() -> {
      if (!control.isDisposed())
      {
        visibleChanged();
      }
    });
    while (parent != null)
    {
      parent.addListener(SWT.Show, showListener);
      Control ancestor = parent;
      control.addDisposeListener(e -> ancestor.removeListener(SWT.Show, showListener));
      parent = parent.getParent();
    }
    
    // Only enablement is applied initially; visibility waits for an event.
    enabledChanged();
    return me();
  }

  @Override
  protected void enabledChanged()
  {
    // Enablement is applied to every descendant control as well.
    new SwtEnabler(ui).setEnabled(model.isEnabled());
  }
  
  @Override
  protected void visibleChanged()
  {
    ui.setVisible(model.isVisible());
  }
  
  /**
   * r runs on every value event, including those from updateFromModel and dependencies.
   */
  public B onValueChange(Runnable r)
  {
    model.addUiModelListener(evt -> {
      if (evt instanceof ValueChangeEvent)
      {
        r.run();
      }
    });
    return me();
  }
}
