/*
 * Icon sizes, each mapped to the pixel count used in icon keys and paths.
 */
package ch.veltavan.icons;

/**
 * Icon size in pixels.
 */
public enum Size
{
  SIZE_16(16);

  private final int pixels;

  Size(int pixels)
  {
    this.pixels = pixels;
  }

  public int getPixels()
  {
    return pixels;
  }
}
