/*
 * Fluent builder around one GridData that it owns from construction. Each setter changes a field
 * of that object and returns the same builder, so calls chain and a later call overwrites an
 * earlier one on the same field. Combined methods such as fill, forInputField and forLabel bundle
 * alignment with grabbing excess space. toGridData returns the same instance every time, so later
 * builder calls still change GridData already handed out.
 */
package ch.veltavan.swt.layout;

import org.eclipse.swt.layout.GridData;

public class GridDataBuilder
{
  /**
   * Starts from GridData's defaults, so any field never set keeps its SWT default.
   */
  private final GridData gridData = new GridData();

  public static GridDataBuilder create()
  {
    return new GridDataBuilder();
  }

  public GridDataBuilder horizontalSpan(int horizontalSpan)
  {
    this.gridData.horizontalSpan = horizontalSpan;
    return this;
  }
  
  public GridDataBuilder verticalSpan(int verticalSpan)
  {
    this.gridData.verticalSpan = verticalSpan;
    return this;
  }
  
  public GridDataBuilder horizontalGrapSpace()
  {
    this.gridData.grabExcessHorizontalSpace = true;
    return this;
  }
  
  public GridDataBuilder verticalGrapSpace()
  {
    this.gridData.grabExcessVerticalSpace = true;
    return this;
  }

  public GridDataBuilder verticalAlignBeginning()
  {
    this.gridData.verticalAlignment = GridData.BEGINNING;
    return this;
  }

  public GridDataBuilder verticalAlignCenter()
  {
    this.gridData.verticalAlignment = GridData.CENTER;
    return this;
  }

  public GridDataBuilder verticalAlignEnd()
  {
    this.gridData.verticalAlignment = GridData.END;
    return this;
  }

  public GridDataBuilder verticalAlignFill()
  {
    this.gridData.verticalAlignment = GridData.FILL;
    return this;
  }

  public GridDataBuilder verticalFill()
  {
    // Fill alignment plus grabbing, so the control takes all the extra height its cell receives.
    this.verticalAlignFill().verticalGrapSpace();
    return this;
  }

  public GridDataBuilder horizontalAlignBeginning()
  {
    this.gridData.horizontalAlignment = GridData.BEGINNING;
    return this;
  }

  public GridDataBuilder horizontalAlignCenter()
  {
    this.gridData.horizontalAlignment = GridData.CENTER;
    return this;
  }

  public GridDataBuilder horizontalAlignEnd()
  {
    this.gridData.horizontalAlignment = GridData.END;
    return this;
  }

  public GridDataBuilder horizontalAlignFill()
  {
    this.gridData.horizontalAlignment = GridData.FILL;
    return this;
  }

  public GridDataBuilder horizontalFill()
  {
    this.horizontalAlignFill().horizontalGrapSpace();
    return this;
  }

  public GridDataBuilder grapSpace()
  {
    // Grabs excess space in both directions without changing either alignment.
    this.horizontalGrapSpace();
    this.verticalGrapSpace();
    return this;
  }

  public GridDataBuilder fill()
  {
    this.horizontalFill();
    // Sets fill alignment and the grab flag in both directions.
    this.verticalFill();
    return this;
  }

  public GridDataBuilder forInputField()
  {
    return this.horizontalFill();
  }

  public GridDataBuilder forInputFieldSpan(int horizontalSpan)
  {
    // The span is set after horizontalFill, e.g. forInputFieldSpan(2) gives a control that spans
    // two columns, fills them horizontally and grabs extra width.
    return this.horizontalFill().horizontalSpan(horizontalSpan);
  }

  public GridDataBuilder forLabel()
  {
    // Only sets horizontal alignment; vertical alignment and the grab flags keep their current
    // values.
    return this.horizontalAlignBeginning();
  }

  public GridData toGridData()
  {
    return this.gridData;
  }
}
