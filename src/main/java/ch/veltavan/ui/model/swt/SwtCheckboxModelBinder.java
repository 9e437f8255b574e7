/*
 * Binds a UiCheckboxModel to an SWT check button in both directions: the model's checked flag sets
 * the button's selection, and a user click writes the button's selection back to the model.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiCheckboxModel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public class SwtCheckboxModelBinder extends SwtModelBinder<UiCheckboxModel>
{

  /**
   * A non-static inner class, so each instance needs an enclosing binder; the outer to method
   * supplies one.
   */
  public class SwtCheckboxBinder extends SwtValueControlBinder<SwtCheckboxBinder, UiCheckboxModel, Button>
  {
    public SwtCheckboxBinder(UiCheckboxModel model)
    {
      super(model);
    }

    @Override
    protected void updateUiFromModel()
    {
      ui.setSelection(model.getChecked());
    }

    @Override
    protected SwtCheckboxBinder to(Button button)
    {
      super.to(button);
      // Syncs the button to the model before the listener is attached.
      valueChanged();
      ui.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          // Reads the button's actual state instead of toggling the model, so model and widget
          // cannot drift apart.
          model.setChecked(button.getSelection());
        }
      });
      return this;
    }
  }

  protected SwtCheckboxModelBinder(UiCheckboxModel model)
  {
    super(model);
  }

  public SwtCheckboxBinder to(Button checkbox)
  {
    return new SwtCheckboxBinder(model).to(checkbox);
  }

}
