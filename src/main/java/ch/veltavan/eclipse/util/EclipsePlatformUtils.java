package ch.veltavan.eclipse.util;

/**
 * Facts about the running Eclipse platform.
 */
public final class EclipsePlatformUtils
{
  private static final String PLUGIN_TEST_APPLICATION_PREFIX = "org.eclipse.pde.junit.runtime.";

  private EclipsePlatformUtils()
  {
  }

  /**
   * True only while the platform runs a plug-in test application; false in a plain SWT program.
   */
  public static boolean isPluginTestRunning()
  {
    String application = System.getProperty("eclipse.application");
    return application != null && application.startsWith(PLUGIN_TEST_APPLICATION_PREFIX);
  }
}
