/*
 * Style range that also carries the command reported when its link is pressed.
 */
package ch.veltavan.swt.widgets;

import org.eclipse.swt.custom.StyleRange;

public class StyleLinkRange extends StyleRange 
{
  public String actionCommand;
}
