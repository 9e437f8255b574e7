/*
 * Lays out radio buttons in one row or one column, each radio paired with a description label
 * inside its own two-column wrapper. Every add call first widens or resets the outer grid through
 * adjustLayout, then builds the entry. The radio carries its value as widget data and its label
 * under the descriptor key. addRadiosFor later reads that label to show descriptions inline when
 * tooltips are off.
 */
package ch.veltavan.swt.radio;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RadioGroup extends Composite {
  private static final String DESCRIPTOR = "descriptor";

  private GridLayout layout;
  private final boolean useToolTip;
  private Orientation orientation;

  public RadioGroup(Composite parent, Orientation orientation, boolean useToolTip) {
    super(parent, SWT.NONE);
    this.orientation = orientation;
    this.useToolTip = useToolTip;
    // Starts with zero columns; adjustLayout sets the count before each entry is added.
    layout = new GridLayout(0, false);
    layout.verticalSpacing = 0;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
  }

  public Button addRadio(String text)
  {
    return addRadio(text, text);
  }


  public Button addRadio(Object value) {
    // The value must not be null, since its toString supplies the display text.
    return addRadio(value, value.toString());
  }


  public Button addRadio(Object value, String displayText) {
    adjustLayout();
    Composite wrapper = new Composite(this, SWT.NONE);
    GridLayout entryLayout = new GridLayout(2, false);
    entryLayout.verticalSpacing = 0;
    entryLayout.horizontalSpacing = 0;
    entryLayout.marginWidth = 0;
    entryLayout.marginHeight = 0;
    wrapper.setLayout(entryLayout);

    Button radio = new Button(wrapper, SWT.RADIO);
    // The unkeyed data holds the value, e.g. the enum constant, so callers can map a selected
    // radio back to it.
    radio.setData(value);
    radio.setText(displayText+" : ");
    radio.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
    if (!useToolTip)
    {
      // Only the first FontData entry is used to build the bold variant of the radio's current
      // font. The radio frees it when it goes.
      FontData fontData = radio.getFont().getFontData()[0];
      Font boldFont = new Font(radio.getDisplay(),
          new FontData( fontData.getName(), fontData.getHeight(), SWT.BOLD));
      radio.setFont(boldFont);
      radio.addDisposeListener(e -> boldFont.dispose());
    }

    Label description = new Label(wrapper, SWT.NONE);
    // Stored so addRadiosFor can fill this label when descriptions are shown inline instead of as
    // tooltips.
    radio.setData(DESCRIPTOR, description);

    return radio;
  }

  private void adjustLayout() {
    switch(orientation) {
      case HORIZONTAL:
        // Each horizontal entry adds a column, so three radios give three columns in a single row.
        layout.numColumns = layout.numColumns + 1;
      break;

      case VERTICAL:
      default:
        layout.numColumns = 1;
      break;
    }
  }

  public static enum Orientation {
    HORIZONTAL, VERTICAL
  }


  public <T extends Enum<T>> List<Button> addRadiosFor(Class<T> enumClass) {
    return addRadiosFor(enumClass, null, null);
  }

  public <T extends Enum<T>> List<Button> addRadiosFor(Class<T> enumClass, Function<T, String> textProvider) {
    return addRadiosFor(enumClass, textProvider, null);
  }

  /**
   * Constants come in declaration order from EnumSet. A textProvider replaces the whole text, so
   * the " : " suffix that addRadio appends is dropped.
   */
  public <T extends Enum<T>> List<Button> addRadiosFor(Class<T> enumClass, Function<T, String> textProvider, Function<T, String> tooltipProvider) {
    List<Button> buttons = new ArrayList<Button>();
    EnumSet<T> values = EnumSet.allOf(enumClass);
    for (T value : values) {
      Button radioButton = addRadio(value);
      if (textProvider != null) {
        radioButton.setText(textProvider.apply(value));
      }

      if (tooltipProvider != null) {
        if (useToolTip) {
          radioButton.setToolTipText(tooltipProvider.apply(value));
        }
        else {
          Label descriptor = (Label)radioButton.getData(DESCRIPTOR);
          descriptor.setText(" : " + tooltipProvider.apply(value));
        }
      }
      buttons.add(radioButton);
    }
    return buttons;
  }
}
