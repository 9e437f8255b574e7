/*
 * Creates SWT Image icons bound to one Device and keeps one factory per device in a static map,
 * created on first request. Icons from IconResource streams are decoded directly. Plugin and
 * Eclipse standard icons are obtained as descriptors from SwtUtil and turned into images on this
 * factory's device.
 */
package ch.veltavan.swt.icons;

import ch.veltavan.icons.AbstractIconFactory;
import ch.veltavan.icons.Category;
import ch.veltavan.icons.IconResource;
import ch.veltavan.icons.IconType;
import ch.veltavan.log.Logger;
import ch.veltavan.swt.SwtUtil;

import java.util.HashMap;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Delegates the work for creating images resources to
 * the actual implementation.
 * One factory instance is kept per device.
 */
public class IconFactory extends AbstractIconFactory<Image>
{
  private static final Logger LOGGER = Logger.getClassLogger(IconFactory.class);

  private final Device device;
  /**
   * Shared by every caller of get; the shown code never removes entries, so each device keeps its
   * factory once created.
   */
  private static final HashMap<Device, IconFactory> FACTORIES = new HashMap<>();

  public static IconFactory get()
  {
    // Uses the display of the calling thread.
    return get(Display.getCurrent());
  }

  public static IconFactory get(Control swtControl)
  {
    return get(swtControl.getDisplay());
  }

  public static IconFactory get(Device dev)
  {
    return FACTORIES.computeIfAbsent(dev, IconFactory::new);
  }

  private IconFactory(Device dev)
  {
    this.device = dev;
  }

  @Override
  protected Image createIcon(Category category, String imageName, IconType iconType, int size)
  {
    var inputStream = IconResource.getInputStream(category, imageName, iconType, size);
    if (inputStream == null)
    {
      return null;
    }
    try
    {
      // The inner finally closes the stream whether decoding succeeds or fails; any exception,
      // including one from close, is logged and turns into a null result.
      try
      {
        return new Image(device, inputStream);
      }
      finally
      {
        inputStream.close();
      }
    }
    catch (Exception ex)
    {
      // The message names the category, image name and size; the icon type is not included.
      LOGGER.error("Cannot load image {0}_{1}_{2}", ex, category, imageName, size);
      return null;
    }
  }

  /**
   * Creates the image for the plugin icon at the given imagePath
   *
   * @param imagePath the path of the plugin icon
   */
  @Override
  protected Image createPluginIcon(String imagePath)
  {
    return SwtUtil.getPluginIconImage(imagePath).createImage(device);
  }

  @Override
  protected Image createEclipseStandardIcon(String imageKey)
  {
    return SwtUtil.getEclipseStandardIconImageDescriptor(imageKey).createImage(device);
  }

  public Image getFolderIcon16()
  {
    return createEclipseStandardIcon("IMG_OBJ_FOLDER");
  }
}
