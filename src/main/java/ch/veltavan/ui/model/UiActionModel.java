/*
 * Widget model wrapping a Runnable; execute runs it on each call.
 */
package ch.veltavan.ui.model;

public class UiActionModel
  extends UiWidgetModel<UiActionModel>
{

  private Runnable action;

  public UiActionModel(Runnable action)
  {
    this.action = action;
  }

  public void execute()
  {
    action.run();
  }

}
