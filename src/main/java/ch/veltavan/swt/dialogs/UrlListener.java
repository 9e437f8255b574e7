/*
 * Treats the text of a selection event as a URL and opens it in the workbench's external browser.
 * Bad link text and a browser that cannot be opened are both logged rather than thrown.
 */
package ch.veltavan.swt.dialogs;

import ch.veltavan.log.Logger;
import ch.veltavan.swt.events.SelectionAdapter;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class UrlListener extends SelectionAdapter
{

  private static final Logger LOGGER = Logger.getLogger(UrlListener.class);

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    try
    {
      // URI.create throws IllegalArgumentException for bad syntax, and toURL throws
      // IllegalArgumentException for a relative URI such as "docs/help"; both are caught below.
      linkSelected(URI.create(e.text).toURL());
    }
    catch (MalformedURLException | IllegalArgumentException ex)
    {
      LOGGER.error("Could not open link: {0}", ex, e.text);
    }
  }

  /**
   * Opens a new Browser to the given <code>url</code>.
   *
   * @param url the url to open
   */
  private static void linkSelected(URL url)
  {
    IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
    try
    {
      IWebBrowser browser = support.getExternalBrowser();
      browser.openURL(url);
    }
    catch (PartInitException ex)
    {
      LOGGER.error("Could not open link: {0}", ex, url);
    }

  }
}
