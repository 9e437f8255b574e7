package ch.veltavan.ui.model;

public class UiGroupModel
  extends UiWidgetModel<UiGroupModel>
{
  // has no special interface, uses the generic api of UiWidgetModel
}
