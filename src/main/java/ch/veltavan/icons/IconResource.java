package ch.veltavan.icons;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * Finds icons on the classpath under ch/veltavan/icons/&lt;category&gt;/&lt;name&gt;_&lt;size&gt;.&lt;type&gt;.
 */
public final class IconResource
{
  private IconResource()
  {
  }

  /**
   * @return the icon's resource, or null when there is none
   */
  public static URL getURL(Category category, String imageName, IconType iconType, int size)
  {
    return IconResource.class.getResource(path(category, imageName, iconType, size));
  }

  /**
   * @return a stream of the icon, or null when there is none
   */
  public static InputStream getInputStream(Category category, String imageName, IconType iconType, int size)
  {
    return IconResource.class.getResourceAsStream(path(category, imageName, iconType, size));
  }

  private static String path(Category category, String imageName, IconType iconType, int size)
  {
    return category.name().toLowerCase(Locale.ROOT) + "/" + imageName + "_" + size + "."
        + iconType.name().toLowerCase(Locale.ROOT);
  }
}
