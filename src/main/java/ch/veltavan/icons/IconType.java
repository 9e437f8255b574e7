package ch.veltavan.icons;

/**
 * Image format of an icon file; its name in lower case is the file ending.
 */
public enum IconType
{
  PNG
}
