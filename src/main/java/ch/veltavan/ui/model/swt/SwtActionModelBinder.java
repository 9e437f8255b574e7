/*
 * Connects a UiActionModel to an SWT button, menu item or tool item so that selecting the widget
 * calls the model's execute method. Each to overload of the outer class creates a new inner binder
 * for that widget type. That binder's to method first calls the base class's to and then registers
 * a selection listener on ui. Tool items also mirror the model's enabled and visible state, and
 * their tool bar is shown only while at least one of its items is marked visible.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiActionModel;

import java.util.Arrays;
import java.util.Optional;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

public class SwtActionModelBinder
{
  /**
   * Shared by every binder this instance creates, so all widgets bound through it execute the same
   * action.
   */
  private UiActionModel model;

  public static class SwtToolItemBinder extends SwtWidgetBinder<SwtToolItemBinder, UiActionModel, ToolItem>
  {
    /**
     * Widget-data key under which each tool item records its model's visibility, so sibling items
     * can be checked without access to their models.
     */
    private static final String VISIBLE_HINT = "visible";

    protected SwtToolItemBinder(UiActionModel model)
    {
      super(model);
    }

    /**
     * Visibility of toolItem's toolBar depends on the visibility of its toolItems. If no toolItem
     * is visible, then toolBar is not visible.
     */
    @Override
    protected SwtToolItemBinder to(ToolItem item)
    {
      super.to(item);
      ui.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          model.execute();
        }
      });
      // Pushes the model's current state to the item right away, so it does not keep its SWT
      // defaults after binding.
      enabledChanged();
      visibleChanged();
      return this;
    }

    @Override
    protected void enabledChanged()
    {
      ui.setEnabled(model.isEnabled());
    }

    @Override
    protected void visibleChanged()
    {
      // The flag is stored first so that the scan below also counts this item. Example: with items
      // A (hint true) and B (hint false), making B visible keeps the bar shown. If A is then
      // hidden while B is never bound (hint null), nothing matches and the bar hides.
      ui.setData(VISIBLE_HINT, model.isVisible());
      Optional<ToolItem> visibleItem = Arrays.stream(ui.getParent().getItems())
              .filter(it -> Boolean.TRUE.equals(it.getData(VISIBLE_HINT))).findAny();
      // Only the whole bar is shown or hidden; a single hidden item stays in a visible bar.
      ui.getParent().setVisible(visibleItem.isPresent());
    }
  }

  public static class SwtMenuItemBinder extends SwtWidgetBinder<SwtMenuItemBinder, UiActionModel, MenuItem>
  {
    protected SwtMenuItemBinder(UiActionModel model)
    {
      super(model);
    }

    @Override
    protected SwtMenuItemBinder to(MenuItem menuItem)
    {
      super.to(menuItem);
      ui.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          model.execute();
        }
      });
      return this;
    }
  }

  public static class SwtButtonBinder extends SwtControlBinder<SwtButtonBinder, UiActionModel, Button>
  {

    protected SwtButtonBinder(UiActionModel model)
    {
      super(model);
    }

    @Override
    protected SwtButtonBinder to(Button button)
    {
      super.to(button);
      ui.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          model.execute();
        }
      });
      return this;
    }
  }

  public SwtActionModelBinder(UiActionModel model)
  {
    this.model = model;
  }

  public SwtButtonBinder to(Button button)
  {
    // Each call builds a separate binder, so one action model can drive several widgets.
    return new SwtButtonBinder(model).to(button);
  }

  public SwtMenuItemBinder to(MenuItem item)
  {
    return new SwtMenuItemBinder(model).to(item);
  }

  public SwtToolItemBinder to(ToolItem item)
  {
    return new SwtToolItemBinder(model).to(item);
  }

}
