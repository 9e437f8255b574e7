/*
 * Narrows the decorator type to SWT images. uri starts a builder for an SWT image decorator from
 * the given URI.
 */
package ch.veltavan.swt.icons.decorator;

import ch.veltavan.ivy.icon.decorator.Decorator;
import ch.veltavan.ivy.icon.decorator.DecoratorBuilder;

import java.net.URI;

import org.eclipse.swt.graphics.Image;

public interface DecoratorImage extends Decorator<Image>
{
  static DecoratorBuilder<Image, DecoratorImage> uri(URI uri)
  {
    return new DecoratorBuilder<>(uri, Image.class);
  }
}
