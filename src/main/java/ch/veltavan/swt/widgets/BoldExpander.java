package ch.veltavan.swt.widgets;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

/**
 * An expandable composite that shows its title in a bold font.
 */
public class BoldExpander extends ExpandableComposite
{
  private Font boldFont;
  
  public BoldExpander(Composite parent, int style)
  {
    // The bold font is derived from the composite's current font, so it must be created after
    // super has set that font up.
    super(parent, style);
    boldFont = FontDescriptor.createFrom(getFont()).setStyle(SWT.BOLD).createFont(getDisplay());
    setFont(boldFont);
    // A parent's disposal calls no dispose() of its children, so the Dispose event frees the font
    // then; a second dispose of it does nothing.
    addDisposeListener(e -> boldFont.dispose());
  }
  

  @Override
  public void dispose()
  {
    // This widget created the bold font, so it frees it here before the widget itself goes away.
    boldFont.dispose();
    super.dispose();
  }
}
