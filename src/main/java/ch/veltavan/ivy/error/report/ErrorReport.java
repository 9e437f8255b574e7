/*
 * Builds a plain-text error report in the order create(), throwable(...), generate(). The report
 * holds a heading, the current time with its zone, the Java version and vendor, and the operating
 * system name, version and architecture, each on its own line, then a blank line and the stack
 * trace.
 */
package ch.veltavan.ivy.error.report;

import java.time.ZonedDateTime;

import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Plain-text error report: time, Java and operating system, and the stack trace with its causes.
 */
public final class ErrorReport
{
  /**
   * Stays null until throwable() is called; generate() then ends with the bare Stacktrace:
   * heading.
   */
  private Throwable throwable;

  private ErrorReport()
  {
  }

  public static ErrorReport create()
  {
    return new ErrorReport();
  }

  public ErrorReport throwable(Throwable error)
  {
    this.throwable = error;
    return this;
  }

  public String generate()
  {
    String nl = System.lineSeparator();
    StringBuilder report = new StringBuilder("Error Report").append(nl)
        .append("Time: ").append(ZonedDateTime.now()).append(nl)
        .append("Java: ").append(SystemUtils.JAVA_VERSION).append(" (").append(SystemUtils.JAVA_VENDOR).append(")").append(nl)
        .append("Operating System: ").append(SystemUtils.OS_NAME).append(" ").append(SystemUtils.OS_VERSION)
        .append(" ").append(SystemUtils.OS_ARCH).append(nl).append(nl)
        .append("Stacktrace:").append(nl);
    if (throwable != null)
    {
      // ExceptionUtils gives the printed trace, including its cause chain.
      report.append(ExceptionUtils.getStackTrace(throwable));
    }
    return report.toString();
  }
}
