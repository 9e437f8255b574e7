package ch.veltavan.util;

/**
 * An exception that carries an id, so a reported error can be found again.
 */
public interface IIvyException
{
  String getId();
}
