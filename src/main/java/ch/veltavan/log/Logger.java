/*
 * A thin wrapper over a java.util.logging logger named after a class or its package: debug maps to
 * FINE and error to SEVERE. Each getter call makes a new wrapper, while java.util.logging returns
 * its existing logger for the same name.
 */
package ch.veltavan.log;

import java.text.MessageFormat;
import java.util.logging.Level;

/**
 * Logger that hands on to java.util.logging. Patterns use {0}, {1}, ... placeholders.
 */
public final class Logger
{
  private final java.util.logging.Logger logger;

  private Logger(String name)
  {
    this.logger = java.util.logging.Logger.getLogger(name);
  }

  public static Logger getLogger(Class<?> clazz)
  {
    return getClassLogger(clazz);
  }

  public static Logger getClassLogger(Class<?> clazz)
  {
    return new Logger(clazz.getName());
  }

  public static Logger getPackageLogger(Class<?> clazz)
  {
    return new Logger(clazz.getPackageName());
  }

  public void debug(String message)
  {
    logger.fine(message);
  }

  public void error(String message)
  {
    logger.severe(message);
  }

  public void error(String pattern, Throwable error, Object... args)
  {
    // Checking the level first skips the MessageFormat work when SEVERE is off.
    if (logger.isLoggable(Level.SEVERE))
    {
      logger.log(Level.SEVERE, MessageFormat.format(pattern, args), error);
    }
  }
}
