/*
 * Binds a UiRadioModel to a composite that holds radio buttons. Binding collects the radios found
 * at any depth under the composite, attaches the model's values to them in order as widget data,
 * and then keeps both sides in step. A click selects that radio's value in the model and clears
 * the other radios; model value changes update which radio is selected and which radios are shown.
 * Hidden radios are also excluded from a GridData layout, and the composite is repacked when any
 * visibility flips.
 */
package ch.veltavan.ui.model.swt;

import ch.veltavan.ui.model.UiRadioModel;
import ch.veltavan.ui.model.event.ValueChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SwtRadioModelBinder<T> extends SwtModelBinder<UiRadioModel<T>>
{
  public static class SwtRadioBinder<T> extends SwtValueControlBinder<SwtRadioBinder<T>, UiRadioModel<T>, Composite>
  {
    /**
     * Kept so that updateUiFromModel can scan the radios again later; while it is null, getRadios
     * yields an empty list.
     */
    private Composite cmpWithRadios;

    SwtRadioBinder(UiRadioModel<T> model)
    {
      super(model);
    }

    /**
     * Depth-first in child order, and applyDataValues relies on this order. Example: radio A, then
     * a nested composite with B and C, then D gives A, B, C, D.
     */
    private static List<Button> getRadios(Composite composite)
    {
      if (composite == null)
      {
        return Collections.emptyList();
      }
      List<Button> buttons = new ArrayList<Button>();
      for (Control child : composite.getChildren())
      {
        if (isButton(child))
        {
          buttons.add((Button) child);
        }
        if (child instanceof Composite)
        {
          buttons.addAll(getRadios((Composite)child));
        }
      }
      return buttons;
    }

    private static boolean isButton(Control child)
    {
      // Only buttons with the RADIO style count; push or check buttons in the same composite are
      // skipped and need no value.
      if (child instanceof Button && (child.getStyle() & SWT.RADIO) != 0)
      {
        return true;
      }
      return false;
    }

    @Override
    protected SwtRadioBinder<T> to(Composite cmpWithRadios)
    {
      // Values must be attached before the listeners and visibility updates, because both read
      // radio.getData(); valueChanged then selects the radio that matches the current model
      // selection.
      super.to(cmpWithRadios);
      this.cmpWithRadios = cmpWithRadios;
      List<Button> radios = getRadios(cmpWithRadios);
      applyDataValues(radios);
      addSelectionListener(radios);
      addVisibleFilter(radios);
      valueChanged();
      updateRadioVisibility(radios);
      return this;
    }

    private void addVisibleFilter(List<Button> radios)
    {
      // Visibility is recomputed on every ValueChangeEvent and other events are ignored. The list
      // is the one captured at binding time, so radios added later are not covered.
      model.addUiModelListener(evt ->
      {
        if (evt instanceof ValueChangeEvent)
        {
          updateRadioVisibility(radios);
        }
      });
    }

    private void updateRadioVisibility(List<Button> radios)
    {
      boolean visiChange = updateVisibility(radios);
      if (visiChange)
      {
        // Repacks only when at least one radio flipped, so a change that leaves visibility as it
        // was causes no relayout.
        ui.pack(true);
      }
    }

    private boolean updateVisibility(List<Button> radios)
    {
      boolean visiChange = false;
      for (Button radio : radios)
      {
        @SuppressWarnings("unchecked")
        T data = (T) radio.getData();
        boolean newVisibility = model.isVisible(data);
        // Compares the radio's own flag before setting, so a relayout happens only on a real change,
        // also while an ancestor is hidden.
        if (newVisibility != radio.getVisible())
        {
          visiChange = true;
        }
        radio.setVisible(newVisibility);
        Object layoutData = radio.getLayoutData();
        if (layoutData instanceof GridData)
        {
          GridData gridData = (GridData) layoutData;
          // Exclude stops a hidden radio from keeping its grid cell; radios with other layout data
          // are only hidden.
          gridData.exclude = !newVisibility;
        }
      }
      return visiChange;
    }

    private void addSelectionListener(List<Button> radios)
    {
      radios.forEach(radio ->
        radio.addSelectionListener(new SelectionAdapter()
        {
          @Override
          public void widgetSelected(SelectionEvent event)
          {
            updateModelFromUi(() ->
            {
              Button selectedRadio = (Button) event.widget;
              // SWT also fires this event on the radio that loses its selection; only the newly
              // selected radio updates the model.
              if (selectedRadio.getSelection())
              {
                @SuppressWarnings("unchecked")
                T value = (T) selectedRadio.getData();
                // Radios under different parents are not grouped by SWT, so the others are cleared
                // by hand.
                radios.stream()
                  .filter(button -> {return button != selectedRadio;})
                  .forEach(button -> {button.setSelection(false);});
                model.setSelection(value);
              }
            });
          }
        })
      );
    }

    private void applyDataValues(List<Button> radios)
    {
      Object[] values = model.getValues();
      // Example: 3 radios and 2 values fail with counts (3) and (2). Otherwise the i-th radio gets
      // the i-th value.
      if (radios.size() != values.length)
      {
        throw new IllegalArgumentException(
            new StringBuilder("The radio button count (").append(radios.size()).append(")")
                 .append(" and it's backing value count (").append(values.length).append(")")
                 .append(" must be equal.")
                 .toString());
      }
      for (int i = 0; i < values.length; i++)
      {
        radios.get(i).setData(values[i]);
      }
    }

    @Override
    protected void updateUiFromModel()
    {
      T selection = model.getSelection();
      // Matches by equals on the widget data, so a null selection matches a radio whose data is
      // null; if several radios hold equal values, all are selected.
      for (Button radio : getRadios(cmpWithRadios))
      {
        if (Objects.equals(radio.getData(), selection))
        {
          // Changes only radios whose state differs, so radios already in the right state are not
          // set again.
          if (!radio.getSelection())
          {
            radio.setSelection(true);
          }
        }
        else if (radio.getSelection())
        {
          radio.setSelection(false);
        }
      }
    }

    @Override
    protected void valueChanged()
    {
      updateUiFromModel();
    }
  }

  public SwtRadioModelBinder(UiRadioModel<T> model)
  {
    super(model);
  }

  public SwtRadioBinder<T> to(Composite cmpWithRadios)
  {
    return new SwtRadioBinder<T>(model).to(cmpWithRadios);
  }

}
