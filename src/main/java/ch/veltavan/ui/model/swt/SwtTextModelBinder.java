/*
 * Binds a UiTextModel to an SWT Text in both directions: the outer binder holds the model, and
 * each call to its to method creates a new inner binder for the given widget. Model value events
 * rewrite the widget text, while user edits write the text back through setText, with the base
 * class guarding against feedback loops.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiTextModel;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

public class SwtTextModelBinder extends SwtModelBinder<UiTextModel>
{
  public static class SwtTextBinder extends SwtValueControlBinder<SwtTextBinder, UiTextModel, Text>
  {
    public SwtTextBinder(UiTextModel model)
    {
      super(model);
    }

    @Override
    protected SwtTextBinder to(Text text)
    {
      super.to(text);
      // The model's current text is copied into the widget before any edit listener is added, so
      // this first fill is not sent back to the model.
      valueChanged();
      // macOS and Linux (GTK) hear typing through a modify listener; other platforms use
      // SWT.Segments.
      if (SystemUtils.IS_OS_MAC_OSX || SystemUtils.IS_OS_LINUX)
      {
        this.ui.addModifyListener(evt -> uiChanged());
      }
      else
      {
        ui.addListener(SWT.Segments, evt -> uiChanged());
      }
      return this;
    }
    
    private void uiChanged()
    {
      updateModelFromUi(() -> model.setText(ui.getText()));
    }

    @Override
    protected void updateUiFromModel()
    {
      ui.setText(model.getText());
    }
  }
  
  public SwtTextModelBinder(UiTextModel model)
  {
    super(model);
  }

  public SwtTextBinder to(Text text)
  {
    return new SwtTextBinder(model).to(text);
  }
}
