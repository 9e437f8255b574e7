/*
 * Ties an SWT resource to a widget. Wrapping it with bind or the constructor frees nothing; only
 * toLifecycleOf registers a dispose listener, after which disposing the widget also disposes the
 * resource.
 */
package ch.veltavan.swt;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Widget;

public class SwtResource
{
  private Resource resource;

  public SwtResource(Resource resource)
  {
    this.resource = resource;
  }

  private void dispose(DisposeEvent e)
  {
    resource.dispose();
  }

  public void toLifecycleOf(Widget widget)
  {
    widget.addDisposeListener(this::dispose);
  }

  public static SwtResource bind(Resource resource)
  {
    return new SwtResource(resource);
  }
}
