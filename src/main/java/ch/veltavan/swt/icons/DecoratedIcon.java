/*
 * Builds a composite icon from a base image and an optional overlay. drawCompositeImage paints the
 * base image at the origin, then paints the decorator, shrunk to half the base width and height,
 * into the quadrant chosen by the location. Both images are read at zoom 100 and wrapped in
 * UnzoomedImageDataProvider. The size comes from the base image and is cached after the first
 * getSize call.
 */
package ch.veltavan.swt.icons;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageDataProvider;
import org.eclipse.swt.graphics.Point;

public class DecoratedIcon extends CompositeImageDescriptor
{
  public enum Location
  {
    UPPER_LEFT,
    UPPER_RIGHT,
    LOWER_LEFT,
    LOWER_RIGHT
  }

  private final ImageDescriptor originalImage;
  private final ImageDescriptor decoratorImage;
  private final Location decoratorLocation;
  /**
   * Filled by getSize from the base image's zoom-100 data on first use and reused by every later
   * call.
   */
  private Point iconSize;

  public DecoratedIcon(ImageDescriptor originalImage, ImageDescriptor decoratorImage)
  {
    this(originalImage, decoratorImage, Location.LOWER_RIGHT);
  }

  public DecoratedIcon(ImageDescriptor originalImage, ImageDescriptor decoratorImage, Location decoratorLocation)
  {
    this.decoratorLocation = decoratorLocation;
    this.originalImage = originalImage;
    this.decoratorImage = decoratorImage;
  }

  @Override
  protected void drawCompositeImage(int width, int height)
  {
    // Falls back to the descriptor's default image data when there is no base image or it yields
    // no data at zoom 100.
    ImageData baseImage = DEFAULT_IMAGE_DATA;
    if (originalImage != null)
    {
      if (originalImage.getImageData(100) != null)
      {
        baseImage = originalImage.getImageData(100);
      }
    }
    drawImage(UnzoomedImageDataProvider.of(baseImage), 0, 0);
    if (decoratorImage != null)
    {
      ImageDataProvider overlayImageDataProvider = getDecorationImageDataProvider();
      switch (decoratorLocation)
      {
        case UPPER_LEFT:
          drawImage(overlayImageDataProvider, 0, 0);
          break;
        case UPPER_RIGHT:
          // Offsets are half the icon size, so on a 16x16 icon the decorator starts at x 8; odd
          // sizes round down, e.g. a width of 15 gives 7.
          drawImage(overlayImageDataProvider, getSize().x / 2, 0);
          break;
        case LOWER_LEFT:
          drawImage(overlayImageDataProvider, 0, getSize().y / 2);
          break;
        case LOWER_RIGHT:
          drawImage(overlayImageDataProvider, getSize().x / 2, getSize().y / 2);
          break;
        default:
          break;
      }
    }
  }

  @Override
  protected int getTransparentPixel()
  {
    // Uses the base image's transparent pixel, so the composite keeps the base image's
    // transparency.
    return originalImage.getImageData(100).transparentPixel;
  }

  /**
   * Returns the decorator at zoom 100 as a provider meant for one quadrant; for a 16x16 base icon
   * a decorator that needs scaling becomes 8x8.
   */
  private ImageDataProvider getDecorationImageDataProvider()
  {
    var id = decoratorImage.getImageData(100);
    if ((id.x == getSize().x / 2) && (id.y == getSize().y / 2))
    {
      // decorator already fits into a quarter of the icon
      return UnzoomedImageDataProvider.of(id);
    }
    else
    {
      // scale decorator to half the icon size
      return UnzoomedImageDataProvider.of(id.scaledTo(getSize().x / 2, getSize().y / 2));
    }
  }

  @Override
  protected Point getSize()
  {
    if (iconSize == null)
    {
      // Only the base image sets the size; the decorator never affects it.
      var imageData = originalImage.getImageData(100);
      iconSize = new Point(imageData.width, imageData.height);
    }
    return iconSize;
  }
}
