/*
 * Shows a UiLabelModel's text in either a plain SWT Label or a StyledText. Both inner binders work
 * the same way: after the base binding they copy the model text into the widget once, and
 * valueChanged repeats that copy each time it is invoked. The outer class chooses the binder by
 * the widget's static type.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiLabelModel;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Label;

public class SwtLabelModelBinder extends SwtModelBinder<UiLabelModel>
{
  public static class SwtLabelToStyledTextBinder extends SwtControlBinder<SwtLabelToStyledTextBinder, UiLabelModel, StyledText>
  {
    public SwtLabelToStyledTextBinder(UiLabelModel model) {
      super(model);
    }

    @Override
    protected SwtLabelToStyledTextBinder to(StyledText label)
    {
      super.to(label);
      // Initial copy, so the widget shows the model text as soon as it is bound.
      valueChanged();
      return this;
    }

    @Override
    protected void valueChanged()
    {
      ui.setText(model.getText());
    }
  }

  public static class SwtLabelBinder extends SwtControlBinder<SwtLabelBinder, UiLabelModel, Label>
  {

    public SwtLabelBinder(UiLabelModel model)
    {
      super(model);
    }

    @Override
    protected SwtLabelBinder to(Label label)
    {
      super.to(label);
      valueChanged();
      return this;
    }

    @Override
    protected void valueChanged()
    {
      ui.setText(model.getText());
    }
  }

  public SwtLabelModelBinder(UiLabelModel model)
  {
    super(model);
  }

  public SwtLabelBinder to(Label label)
  {
    return new SwtLabelBinder(model).to(label);
  }

  public SwtLabelToStyledTextBinder to(StyledText styledText)
  {
    return new SwtLabelToStyledTextBinder(model).to(styledText);
  }

}
