/*
 * Maps each validation severity to a display color and an optional icon, both created on first use
 * and cached per entry. Warning, error and info start with SWT system colors and no image. update
 * replaces an entry with a custom RGB and image descriptor and disposes what the old entry
 * created. colorFor and imageFor are the read path, and disposeAll releases created resources.
 */
package ch.veltavan.swt.validation;

import ch.veltavan.validation.Severity;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ValidationPreferences {

  private final int systemColor;
  private final RGB rgb;
  private final ImageDescriptor imageDescriptor;
  private Color color;
  private Image image;
  /**
   * The three severities seeded below are the entries present at startup.
   */
  private static final Map<Severity, ValidationPreferences> preferences = new EnumMap<>(Severity.class);

  static {
    preferences.put(Severity.WARNING, new ValidationPreferences(SWT.COLOR_YELLOW));
    preferences.put(Severity.ERROR, new ValidationPreferences(SWT.COLOR_RED));
    preferences.put(Severity.INFO, new ValidationPreferences(SWT.COLOR_BLUE));
  }
  
  private ValidationPreferences(int systemColor) {
    this(systemColor, null, null);
  }
  
  private ValidationPreferences(RGB rgb, ImageDescriptor imageDescriptor) {
    this(-1, rgb, imageDescriptor);
  }

  private ValidationPreferences(int systemColor, RGB rgb, ImageDescriptor imageDescriptor) {
    this.systemColor = systemColor;
    this.rgb = rgb;
    this.imageDescriptor = imageDescriptor;
  }

  /**
   * Must run on the UI thread, since Display.getCurrent() is null elsewhere; a custom RGB yields a
   * Color owned here, otherwise the display's shared system color is returned.
   */
  private synchronized Color color() {
    if (color != null) {
      return color;
    }
    Display display = Display.getCurrent();
    if (rgb != null) {
      color = new Color(display, rgb);
    } else {
      color = display.getSystemColor(systemColor);
    }
    return color;
  }

  /**
   * Returns null when there is no image descriptor, as for the three default entries.
   */
  private synchronized Image image() {
    if (image != null) {
      return image;
    }
    if (imageDescriptor != null) {
      image = imageDescriptor.createImage(Display.getCurrent());
    }
    return image;
  }

  private synchronized void dispose() {
    // System colors belong to the display and must not be disposed, so only colors built from an
    // RGB are released.
    if (color != null && rgb != null) {
      color.dispose();
    }
    if (image != null) {
      image.dispose();
    }
  }

  public static Color colorFor(Severity severity) {
    return preferences.get(severity).color();
  }

  public static Image imageFor(Severity severity) {
    return preferences.get(severity).image();
  }

  public static void update(Severity severity, RGB rgb, ImageDescriptor imageDescriptor) {
    // The old entry's resources are disposed at once, so colors or images already handed out for
    // it must no longer be used.
    ValidationPreferences old = preferences.put(severity, new ValidationPreferences(rgb, imageDescriptor));
    old.dispose();
  }
  
  public static void disposeAll() {
    preferences.values().forEach(ValidationPreferences::dispose);
  }
  
}
