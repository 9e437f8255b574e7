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
    // This widget created the bold font, so it frees it when it goes, also when its parent is
    // disposed, which calls no dispose() of the children.
    addDisposeListener(e -> boldFont.dispose());
  }
}
