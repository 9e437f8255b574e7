package ch.veltavan.icons;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates icons of type I. Each icon is made once per factory and size and handed out again after
 * that, since callers put them on widgets and never dispose them.
 */
public abstract class AbstractIconFactory<I>
{
  /**
   * Keys have the form category/name_pixels, e.g. ACTION/add_16 for getAdd(Size.SIZE_16); the map
   * is only touched under the lock of getIcon.
   */
  private final Map<String, I> icons = new HashMap<>();

  protected abstract I createIcon(Category category, String imageName, IconType iconType, int size);

  protected abstract I createPluginIcon(String imagePath);

  protected abstract I createEclipseStandardIcon(String imageKey);

  public I getAdd(Size size)
  {
    return getIcon(Category.ACTION, "add", size);
  }

  public I getDelete(Size size)
  {
    return getIcon(Category.ACTION, "delete", size);
  }

  public I getArrowUpBlue(Size size)
  {
    return getIcon(Category.ACTION, "arrow_up_blue", size);
  }

  public I getArrowDownBlue(Size size)
  {
    return getIcon(Category.ACTION, "arrow_down_blue", size);
  }

  public I getAbout(Size size)
  {
    return getIcon(Category.ACTION, "about", size);
  }

  public I getLanguageAdd(Size size)
  {
    return getIcon(Category.ACTION, "language_add", size);
  }

  public I getCheckBoxChecked(Size size)
  {
    return getIcon(Category.WIDGET, "checkbox_checked", size);
  }

  public I getCheckBoxUnchecked(Size size)
  {
    return getIcon(Category.WIDGET, "checkbox_unchecked", size);
  }

  private synchronized I getIcon(Category category, String imageName, Size size)
  {
    // Being synchronized keeps two threads from creating the same icon twice; a createIcon that
    // returns null leaves no entry, so the next call tries again.
    return icons.computeIfAbsent(category + "/" + imageName + "_" + size.getPixels(),
        key -> createIcon(category, imageName, IconType.PNG, size.getPixels()));
  }
}
