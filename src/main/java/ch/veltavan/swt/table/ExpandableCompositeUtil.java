/*
 * Keeps a table inside an expandable section and its surrounding scrolled form sized correctly.
 * wireSizeUpdates reacts to expanding and collapsing, to the font-resize event and to table
 * changes by laying out the affected composite, then calling reflow. reflow climbs to the nearest
 * shared scrolled composite.
 */
package ch.veltavan.swt.table;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class ExpandableCompositeUtil
{
  private ExpandableCompositeUtil()
  {
  }

  public static void wireSizeUpdates(Composite parent, ExpandableComposite expander, TableComposite<?> child)
  {
    ExpansionAdapter listener = new ExpansionAdapter()
    {
      @Override
      public void expansionStateChanged(ExpansionEvent e)
      {
        child.layout(true, true);
        reflow(parent);
      }
    };
    expander.addExpansionListener(listener);
    // FONT_RESIZE is sent by CellViewerFont to the nearest TableComposite ancestor when rows need
    // more height than they have.
    child.addListener(CellViewerFont.FONT_RESIZE, e ->
    {
      expander.getParent().layout(true, true);
      reflow(parent);
    });
    child.addChangeListener(() ->
    {
      child.getTable().layout(true, true);
      reflow(parent);
    });
  }

  /**
   * Re-layouts the composite and reflows its surrounding scrolled composite when data was changed.
   * @param composite
   */
  public static void reflow(Composite composite)
  {
    SharedScrolledComposite sharedScollComposite = getSharedScolledComposite(composite);
    if (sharedScollComposite != null)
    {
      sharedScollComposite.reflow(true);
    }
    if (composite != null)
    {
      composite.layout();
    }
  }

  /**
   * Checks the composite itself before its ancestors and returns null when the parent chain ends
   * without one.
   */
  private static SharedScrolledComposite getSharedScolledComposite(Composite composite)
  {
    if (composite == null)
    {
      return null;
    }
    if (composite instanceof SharedScrolledComposite)
    {
      return (SharedScrolledComposite) composite;
    }
    return getSharedScolledComposite(composite.getParent());
  }
}
