package ch.veltavan.swt.widgets;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;

/**
 * Shows one image while a button is selected and another while it is not.
 */
public class ToggleImage {

  private final Image on;
  private final Image off;

  public ToggleImage(Image on, Image off) {
    this.on = on;
    this.off = off;
  }

  /**
   * The image is set at once, on every selection change, and again from paint. This class never
   * disposes the images.
   */
  public void installOn(Button button) {
    toggle(button);
    button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> toggle(button)));
    missingStateSupport(button);
  }

  /**
   * Re-applies the image on the first paint and whenever the enabled state
   * of the button has changed.
   */
  private void missingStateSupport(Button button) {
    button.addPaintListener(new PaintListener() {
      // This starts true, so for a button already disabled at first paint the image is applied
      // once more and the flag flips to false.
      private boolean rendered = false;
      private boolean enabled = true;

      @Override
      public void paintControl(PaintEvent e) {
        if (!rendered) {
          toggle(button);
          rendered = true;
        }
        if (enabled != button.getEnabled()) {
          toggle(button);
          enabled = !enabled;
        }
      }
    });
  }

  private void toggle(Button source) {
    if (source.getSelection()) {
      source.setImage(on);
    } else {
      source.setImage(off);
    }
  }

}
