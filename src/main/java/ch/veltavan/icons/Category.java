package ch.veltavan.icons;

/**
 * Folder of a group of icons.
 */
public enum Category
{
  ACTION, WIDGET
}
