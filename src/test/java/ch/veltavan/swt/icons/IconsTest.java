/*
 * Checks that IconFactory hands out one image per device and size, that descriptors are reused the
 * same way, and that DecoratedIcon paints a decorator scaled to a quarter into a chosen corner.
 * Plain one-colour squares let single pixels show which image covers them.
 */
package ch.veltavan.swt.icons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import ch.veltavan.icons.Size;
import ch.veltavan.swt.SwtTestSupport;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

/**
 * Icons made once per device and size, their descriptors, and decorated icons.
 */
class IconsTest extends SwtTestSupport
{
  /**
   * A direct 24-bit palette with red, green and blue masks, so setPixel and getRGB convert colours
   * without an index table.
   */
  private static final PaletteData PALETTE = new PaletteData(0xFF0000, 0xFF00, 0xFF);

  @Test
  void factoryHandsOutTheSameIconPerDeviceAndSize()
  {
    IconFactory factory = IconFactory.get(display);
    // The same factory is reached through the display, through a shell on it, or through get
    // without an argument.
    assertSame(factory, IconFactory.get(shell));
    Image add = factory.getAdd(Size.SIZE_16);
    assertSame(add, IconFactory.get().getAdd(Size.SIZE_16));
    assertEquals(16, add.getBounds().width);
    assertNotSame(add, factory.getDelete(Size.SIZE_16));
    assertEquals(16, factory.getLanguageAdd(Size.SIZE_16).getBounds().height);

    ImageDescriptor descriptor = IconDescriptorFactory.SINGLETON.getArrowUpBlue(Size.SIZE_16);
    assertSame(descriptor, IconDescriptorFactory.SINGLETON.getArrowUpBlue(Size.SIZE_16));
    assertEquals(16, descriptor.getImageData(100).width);
  }

  @Test
  void decoratorIsDrawnOverTheChosenQuarter()
  {
    ImageDescriptor red = square(16, new RGB(255, 0, 0));
    ImageDescriptor blue = square(16, new RGB(0, 0, 255));
    // The default corner is the lower right: a 16-pixel icon gets an 8-pixel decorator over 8 to
    // 15, so (12,12) is blue and (4,4) red.
    ImageData lowerRight = new DecoratedIcon(red, blue).getImageData(100);
    assertEquals(new RGB(255, 0, 0), pixel(lowerRight, 4, 4));
    assertEquals(new RGB(0, 0, 255), pixel(lowerRight, 12, 12), "scaled to a quarter");

    ImageData upperLeft = new DecoratedIcon(red, square(8, new RGB(0, 0, 255)), DecoratedIcon.Location.UPPER_LEFT).getImageData(100);
    assertEquals(new RGB(0, 0, 255), pixel(upperLeft, 4, 4));
    assertEquals(new RGB(255, 0, 0), pixel(upperLeft, 12, 12));
    // The wrapped image data is offered only at zoom 100, so zoom 200 gives null.
    assertNull(UnzoomedImageDataProvider.of(upperLeft).getImageData(200));
  }

  private static ImageDescriptor square(int size, RGB color)
  {
    ImageData data = new ImageData(size, size, 24, PALETTE);
    for (int x = 0; x < size; x++)
    {
      for (int y = 0; y < size; y++)
      {
        data.setPixel(x, y, PALETTE.getPixel(color));
      }
    }
    // Only zoom 100 has data; any other zoom answers null.
    return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? data : null);
  }

  private static RGB pixel(ImageData data, int x, int y)
  {
    return data.palette.getRGB(data.getPixel(x, y));
  }
}
