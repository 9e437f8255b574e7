package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiWidgetModel;
import ch.veltavan.ui.model.event.EnableChangeEvent;
import ch.veltavan.ui.model.event.SelectionChangeEvent;
import ch.veltavan.ui.model.event.UiModelEvent;
import ch.veltavan.ui.model.event.ValidationChangeEvent;
import ch.veltavan.ui.model.event.ValueChangeEvent;
import ch.veltavan.ui.model.event.VisibleChangeEvent;

import org.eclipse.swt.widgets.Widget;

/**
 * Turns model events into one callback per event kind for a single SWT widget. Subclasses override
 * the ones they handle.
 */
public abstract class SwtWidgetBinder<
    B extends SwtWidgetBinder<B,M,W>, M extends UiWidgetModel<?>, W extends Widget>
{
  protected M model;
  protected W ui;

  protected SwtWidgetBinder(M model)
  {
    this.model = model;
  }

  protected B to(W control)
  {
    this.ui = control;
    // This is registered before subclasses apply the initial state in their to.
    model.addUiModelListener(this::modelChanged);
    return me();
  }
  
  protected void valueChanged()
  {
    // let inheriting classes override this if they want to do model-value-change update
  }

  protected void selectionChanged()
  {
    // let inheriting classes override this if they want to do model-selection-change update
  }

  protected void enabledChanged()
  {
    // let inheriting classes override this if they want to do model-enable-change update
  }

  protected void visibleChanged()
  {
    // let inheriting classes override this if they want to do model-visible-change update
  }

  protected void validationChanged()
  {
    // let inheriting classes override this if they want to do model-validation-change update
  }

  private void modelChanged(UiModelEvent evt)
  {
    // Each event reaches exactly one callback. Other event types are ignored.
    if ((evt instanceof ValueChangeEvent))
    {
      valueChanged();
    }
    else if (evt instanceof EnableChangeEvent)
    {
      enabledChanged();
    }
    else if (evt instanceof VisibleChangeEvent)
    {
      visibleChanged();
    }
    else if (evt instanceof SelectionChangeEvent)
    {
      selectionChanged();
    }
    else if (evt instanceof ValidationChangeEvent)
    {
      validationChanged();
    }
  }
  
  @SuppressWarnings("unchecked")
  protected B me()
  {
    return (B) this;
  }
}
