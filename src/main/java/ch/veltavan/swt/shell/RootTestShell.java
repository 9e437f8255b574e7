/*
 * Opens a shell with a fill layout and lets the given function fill it. It then runs the event
 * loop until the shell is disposed and disposes the display, so run returns only after the window
 * closes.
 */
package ch.veltavan.swt.shell;

import java.util.function.Function;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts a demo: a shell filled by the given function, open until it is closed.
 */
public final class RootTestShell
{
  private RootTestShell()
  {
  }

  public static void run(Function<Shell, Composite> content)
  {
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    shell.setLayout(new FillLayout());
    shell.setText(RootTestShell.class.getSimpleName());
    // The composite the function returns is ignored; the function must create its controls with
    // the shell as their parent.
    content.apply(shell);
    // The size is set after filling, so the window opens at a fixed 500 by 400 rather than at the
    // content's preferred size.
    shell.setSize(500, 400);
    shell.open();
    while (!shell.isDisposed())
    {
      if (!display.readAndDispatch())
      {
        display.sleep();
      }
    }
    display.dispose();
  }
}
