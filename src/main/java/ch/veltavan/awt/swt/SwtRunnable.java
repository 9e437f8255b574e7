package ch.veltavan.awt.swt;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;

/**
 * Ensures that the SWT thread is used when running any executable.
 *
 * <ul>
 * <li>a) If run in the SWT thread, the executable is run directly
 * <li>b) If run outside of the SWT thread, the executable runs asynchronously in the SWT thread
 * <li>c) If executed outside of the SWT thread, the executable runs synchronously in the SWT thread
 * </ul>
 */
public abstract class SwtRunnable implements Runnable
{
  /** Executes the Runnable on the SWT thread. */
  public static void executeAsyncOnUiThread(final Runnable runnable)
  {
    new SwtRunnable()
    {
      @Override
      public void run()
      {
        runnable.run();
      }
    }.asyncExec();
  }
    
  /**
   * Display to post to. Null means one is picked at execution time: the calling thread's display
   * if it has one, otherwise the default display.
   */
  private final Display fDisplay;

  public SwtRunnable()
  {
    this(null);
  }

  public SwtRunnable(Display display)
  {
    fDisplay = display;
  }
  
  /** Asynchronously executes the Runnable on the SWT thread. Easiest shortcut is: SwtRunnable.execAsync(Runnable). */
  public void asyncExec()
  {
    if (fDisplay == null)
    {
      Display display = Display.getCurrent();
      if(display == null)
      {
        display = Display.getDefault();
      }
      // Returns at once, and run executes later on the display's UI thread, even when called from
      // that thread.
      display.asyncExec(this);
    }
    else
    {
      fDisplay.asyncExec(this);
    }
  }

  /** Synchronously executes the Runnable on the SWT thread. Easiest shortcut is: SwtRunnable.execSync(Runnable). */
  public void syncExec()
  {
    if (fDisplay == null)
    {
      Display display = Display.getCurrent();
      if (display == null)
      {
        display = Display.getDefault();
      }
      // Blocks the caller until run has finished on the UI thread. Called on the UI thread itself,
      // it runs immediately.
      display.syncExec(this);
    }
    else
    {
      fDisplay.syncExec(this);
    }
  }
  
  /** Synchronously executes the Runnable on the SWT thread. */
  public static void execSync(final Runnable runnable)
  {
    new SwtRunnable()
    {
      @Override
      public void run()
      {
        runnable.run();
      }
    }.syncExec();
  }

  /** Synchronously executes the Supplier on the SWT thread. */
  public static <T> T getSync(Supplier<T> source) {
    // The lambda cannot assign a local, so the value goes through a holder. syncExec has returned
    // before get is called, so the value is set, or null if the supplier returned null.
    AtomicReference<T> result = new AtomicReference<>();
    execSync(() -> result.set(source.get()));
    return result.get();
  }

  /** Asynchronously executes the Runnable on the SWT thread. */
  public static void execAsync(Runnable runnable)
  {
    executeAsyncOnUiThread(runnable);
  }
  
  /** If we are already in the SWT thread, runs the Runnable immediately, otherwise asynchronously in the Swt thread. */
  public static void execNowOrAsync(Runnable runnable)
  {
    // getCurrent is non-null only on a thread that owns a display, so on the UI thread the
    // runnable runs synchronously before this returns.
    if(Display.getCurrent() != null)
    {
      runnable.run();
    }
    else
    {
      execAsync(runnable);
    }
  }
  

}
