package ch.veltavan.swt;

import ch.veltavan.swt.editors.TypedCellEditSupport;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the tests that need SWT: one display for the run, a fresh shell for each test, and
 * helpers to act on a modal dialog from inside its event loop.
 */
public abstract class SwtTestSupport
{
  protected Display display;
  protected Shell shell;

  @BeforeEach
  protected void createShell()
  {
    display = Display.getDefault();
    shell = new Shell(display);
    shell.setLayout(new FillLayout());
    shell.setSize(600, 400);
  }

  @AfterEach
  protected void disposeShells()
  {
    if (display.isDisposed())
    {
      return;
    }
    flush();
    for (Shell open : display.getShells())
    {
      open.dispose();
    }
  }

  /** Runs the event loop until the condition holds or two seconds have passed. */
  protected boolean waitUntil(BooleanSupplier condition)
  {
    return waitUntil(condition, 2000);
  }

  /** Runs the event loop until the condition holds or the milliseconds have passed. */
  protected boolean waitUntil(BooleanSupplier condition, long millis)
  {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
    {
      if (!display.readAndDispatch())
      {
        display.timerExec(10, () -> {});
        display.sleep();
      }
    }
    return condition.getAsBoolean();
  }

  /** Dispatches every pending event, including asyncExec runnables. */
  protected void flush()
  {
    while (display.readAndDispatch())
    {
      // dispatch
    }
  }

  /**
   * Once a shell other than the ones open now shows up, hands it to the action. Called before a
   * call that opens a modal dialog; a dialog that never acts is closed after five seconds.
   */
  protected void onDialog(Consumer<Shell> action)
  {
    List<Shell> before = Arrays.asList(display.getShells());
    long end = System.currentTimeMillis() + 5000;
    Runnable[] poll = new Runnable[1];
    poll[0] = () -> {
      Shell dialog = Arrays.stream(display.getShells())
          .filter(s -> !before.contains(s) && s.isVisible()).findFirst().orElse(null);
      if (dialog != null)
      {
        action.accept(dialog);
      }
      else if (System.currentTimeMillis() < end)
      {
        display.timerExec(50, poll[0]);
      }
    };
    display.timerExec(50, poll[0]);
  }

  /** Editing support that edits every element of the column with the one editor and keeps no value. */
  protected static <T> TypedCellEditSupport<T> editingWith(ColumnViewer viewer, CellEditor editor)
  {
    return new TypedCellEditSupport<T>(viewer)
    {
      @Override
      protected CellEditor getCellEditorOf(T element)
      {
        return editor;
      }

      @Override
      protected Object readValue(T element)
      {
        return element;
      }

      @Override
      protected void applyValue(T element, Object value)
      {
      }
    };
  }

  /** Selects the button whose label, without mnemonics, is the given text. */
  protected static void press(Composite parent, String label)
  {
    Button button = find(parent, Button.class, b -> label.equals(b.getText().replace("&", "")));
    button.notifyListeners(org.eclipse.swt.SWT.Selection, new Event());
  }

  /** The first control of the type below the parent that matches. */
  protected static <C extends Control> C find(Composite parent, Class<C> type, java.util.function.Predicate<C> filter)
  {
    for (Control control : SwtUtil.getAllChildren(parent))
    {
      if (type.isInstance(control) && filter.test(type.cast(control)))
      {
        return type.cast(control);
      }
    }
    throw new AssertionError("no " + type.getSimpleName() + " found");
  }
}
