/*
 * Supplies JFace ImageDescriptor icons for the shared icon factory base. Eclipse standard and
 * plugin icons come from SwtUtil, and other icons come from the URL that IconResource resolves.
 * SINGLETON is the only instance, because the constructor is private.
 */
package ch.veltavan.swt.icons;

import ch.veltavan.icons.AbstractIconFactory;
import ch.veltavan.icons.Category;
import ch.veltavan.icons.IconResource;
import ch.veltavan.icons.IconType;
import ch.veltavan.swt.SwtUtil;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

public class IconDescriptorFactory extends AbstractIconFactory<ImageDescriptor>
{
  public static final IconDescriptorFactory SINGLETON = new IconDescriptorFactory();

  private IconDescriptorFactory()
  {
    super();
  }

  @Override
  protected ImageDescriptor createEclipseStandardIcon(String imageKey)
  {
    return SwtUtil.getEclipseStandardIconImageDescriptor(imageKey);
  }

  @Override
  protected ImageDescriptor createPluginIcon(String imagePath)
  {
    return SwtUtil.getPluginIconImage(imagePath);
  }

  @Override
  protected ImageDescriptor createIcon(Category category, String imageName, IconType iconType, int size)
  {
    URL url = IconResource.getURL(category, imageName, iconType, size);
    // A category, name, type and size with no resource URL yield null instead of a descriptor.
    return url == null ? null : ImageDescriptor.createFromURL(url);
  }
}
