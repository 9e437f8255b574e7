package ch.veltavan.swt.icons;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageDataProvider;

/**
 * Provides the image data only for zoom level 100.
 * The image data is used directly instead of the SWT 'auto zoom' implementation.
 */
public class UnzoomedImageDataProvider implements ImageDataProvider
{
  private final ImageData imageData;

  public UnzoomedImageDataProvider(ImageData imageData)
  {
    this.imageData = imageData;
  }

  @Override
  public ImageData getImageData(int zoom)
  {
    // Only zoom 100 is served; every other zoom gets null.
    return zoom == 100 ? imageData : null;
  }

  public static ImageDataProvider of(ImageData imageData)
  {
    return new UnzoomedImageDataProvider(imageData);
  }
}
