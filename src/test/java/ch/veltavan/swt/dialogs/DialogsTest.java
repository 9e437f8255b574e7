/*
 * Drives the modal dialogs of SwtCommonDialogs, the bug dialog and LanguageSelectionDialog by
 * registering an onDialog action before each blocking open call. The action runs on a timer inside
 * the dialog's own event loop, reads its widgets into the shared seen list and presses a button to
 * close it. After that the open call returns, and the test checks the answer and the recorded
 * texts. The native file dialogs are answered with posted key events instead.
 */
package ch.veltavan.swt.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.swt.RunnableCatchException;
import ch.veltavan.swt.SwtTestSupport;
import ch.veltavan.util.IIvyException;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The common dialogs, the bug dialog and the language selection dialog, answered from inside their
 * event loops.
 */
class DialogsTest extends SwtTestSupport
{
  /**
   * Collects what the dialog actions read; JUnit makes a new test instance per method, so each
   * test starts with an empty list.
   */
  private final List<String> seen = new ArrayList<>();

  @Test
  void commonDialogsReturnTheAnswer()
  {
    // The action has to be registered before the open call, which blocks in its event loop until
    // the action presses a button.
    onDialog(dialog -> {
      find(dialog, Text.class, t -> true).setText("typed");
      press(dialog, IDialogConstants.OK_LABEL);
    });
    assertEquals("typed", SwtCommonDialogs.openInputDialog(shell, "Title", "Enter", "initial"));
    onDialog(dialog -> press(dialog, IDialogConstants.CANCEL_LABEL));
    assertNull(SwtCommonDialogs.openInputDialog(shell, "Title", "Enter", "initial"));

    onDialog(dialog -> press(dialog, IDialogConstants.OK_LABEL));
    assertTrue(SwtCommonDialogs.openConfirmDialog(shell, "Confirm", "Sure?"));
    // press compares against button text with ampersands removed, so the label passed in must have
    // its mnemonic stripped as well.
    onDialog(dialog -> press(dialog, IDialogConstants.NO_LABEL.replace("&", "")));
    assertFalse(SwtCommonDialogs.openQuestionDialog(shell, "Question", "Really?"));
    onDialog(dialog -> press(dialog, "Keep"));
    // The custom labels replace Yes and No, and pressing the first, "Keep", makes the call answer
    // true.
    assertTrue(SwtCommonDialogs.openQuestionDialog(shell, "Question", "Keep it?", "Keep", "Drop"));

    for (String kind : new String[] {"information", "warning", "error"})
    {
      // Each pass registers a new action just before its open call; the warning is opened with a
      // null parent and is still expected to show.
      onDialog(dialog -> {
        seen.add(dialog.getText() + ":" + find(dialog, Label.class, l -> l.getText().startsWith("msg")).getText());
        press(dialog, IDialogConstants.OK_LABEL);
      });
      switch (kind)
      {
        case "information":
          SwtCommonDialogs.openInformationDialog(shell, kind, "msg 1");
          break;
        case "warning":
          SwtCommonDialogs.openWarningDialog(null, kind, "msg 2");
          break;
        default:
          SwtCommonDialogs.openErrorDialog(shell, kind, "msg 3");
      }
    }
    assertEquals(List.of("information:msg 1", "warning:msg 2", "error:msg 3"), seen);
  }

  @Test
  void fileDialogsReturnThePathOrNullWhenCancelled()
  {
    shell.open();
    // These timers run on the UI thread while the dialog is open: after 1.5 seconds the path is
    // typed, and 0.8 seconds later Return confirms it.
    display.timerExec(1500, () -> {
      type("/tmp/veltavan-saved");
      display.timerExec(800, () -> type("\r"));
    });
    String[] saved = new String[1];
    // The save dialog is opened from a worker thread, so the main thread keeps the event loop
    // going for up to ten seconds; only the start of the returned path is checked.
    Thread worker = new Thread(() -> saved[0] = SwtCommonDialogs.openSaveFileDialog(shell, "start.txt", "*.txt"));
    worker.start();
    waitUntil(() -> !worker.isAlive(), 10000);
    assertTrue(saved[0].startsWith("/tmp/veltavan-saved"), "called from a worker thread: " + saved[0]);

    // Escape cancels the dialog, so openFileDialog returns null; this call runs on the UI thread
    // and blocks until then.
    display.timerExec(1500, () -> type(String.valueOf(SWT.ESC)));
    assertNull(SwtCommonDialogs.openFileDialog(shell, "start.txt"));
  }

  /** Types the characters as keys of the native dialog that has the focus. */
  private void type(String keys)
  {
    // Each character is posted as a key-down and key-up pair; a carriage return gets SWT.CR as its
    // key code, and any other character uses itself.
    for (char key : keys.toCharArray())
    {
      for (int type : new int[] {SWT.KeyDown, SWT.KeyUp})
      {
        org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
        event.type = type;
        event.character = key;
        event.keyCode = key == '\r' ? SWT.CR : key;
        display.post(event);
      }
    }
  }

  @Test
  void bugDialogShowsCauseChainDetailsAndCopiesTheReport() throws Exception
  {
    // The exception gives the id E-42 through IIvyException, and its cause supplies the second
    // line of the message label.
    Exception error = new IdException("Save failed", new IllegalStateException("Disk full"));
    shell.open();
    onDialog(dialog -> {
      seen.add(find(dialog, Label.class, l -> l.getText().contains("failed")).getText());
      // The Mail button exists but is expected to be hidden.
      seen.add("mail visible " + find(dialog, Button.class, b -> b.getText().equals("Mail")).getVisible());
      // Show details reveals the text with the id, stack trace and cause chain, and Copy puts that
      // report on the system clipboard, which is read back through AWT after the dialog closes.
      press(dialog, IDialogConstants.SHOW_DETAILS_LABEL.replace("&", ""));
      seen.add(find(dialog, Text.class, t -> true).getText());
      press(dialog, "Copy");
      press(dialog, IDialogConstants.OK_LABEL);
    });
    SwtCommonDialogs.openBugDialog(shell, null, error);

    assertEquals("Save failed:\nDisk full", seen.get(0));
    assertEquals("mail visible false", seen.get(1));
    assertTrue(seen.get(2).startsWith("Error Id: E-42\n\nStacktrace:\n" + IdException.class.getName() + ": Save failed"), seen.get(2));
    assertTrue(seen.get(2).contains("Caused by: java.lang.IllegalStateException: Disk full"));
    String report = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertTrue(report.contains("Stacktrace:") && report.contains("Disk full"), report);
  }

  @Test
  void failingRunnableOpensTheBugDialogUnlessAPluginTestRuns()
  {
    shell.open();
    onDialog(dialog -> {
      seen.add(find(dialog, Label.class, l -> l.getText().startsWith("Error in")).getText());
      press(dialog, IDialogConstants.OK_LABEL);
    });
    new RunnableCatchException()
    {
      @Override
      public void safeRun()
      {
        throw new IllegalArgumentException("boom");
      }
    }.run();
    assertEquals(List.of("Error in RunnableCatchException"), seen);

    // This property value marks a plug-in test run, in which the bug dialog is expected only to
    // log; it is cleared in finally so later tests open dialogs again.
    System.setProperty("eclipse.application", "org.eclipse.pde.junit.runtime.uitestapplication");
    try
    {
      SwtCommonDialogs.openBugDialog(shell, "not shown", new IllegalStateException());
    }
    finally
    {
      System.clearProperty("eclipse.application");
    }
    // Only the test's own shell remains, so no dialog was opened.
    assertEquals(1, display.getShells().length, "under a plug-in test the error is only logged");
  }

  @Test
  void languageDialogListsCmsLocalesOnTopAndReturnsTheChosenOne()
  {
    onDialog(dialog -> {
      List<Table> all = new ArrayList<>();
      // The dialog holds two tables: the first lists the given locales, and the second the other
      // locales, without German and sorted case-insensitively.
      for (var control : ch.veltavan.swt.SwtUtil.getAllChildren(dialog))
      {
        if (control instanceof Table)
        {
          all.add((Table) control);
        }
      }
      seen.add(texts(all.get(0)).toString());
      List<String> others = texts(all.get(1));
      seen.add(String.valueOf(others.contains(Locale.GERMAN.getDisplayName())));
      seen.add(String.valueOf(others.equals(others.stream().sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList()))));
      int french = others.indexOf(Locale.FRENCH.getDisplayName());
      // setSelection sends no event, so a Selection event is sent by hand for the dialog to take
      // up French before OK.
      all.get(1).setSelection(french);
      all.get(1).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
      press(dialog, IDialogConstants.OK_LABEL);
    });
    Locale chosen = LanguageSelectionDialog.open(shell, Set.of(Locale.GERMAN));
    assertEquals(List.of("[" + Locale.GERMAN.getDisplayName() + "]", "false", "true"), seen);
    assertEquals(Locale.FRENCH, chosen);
  }

  private static List<String> texts(Table table)
  {
    return Arrays.stream(table.getItems()).map(TableItem::getText).collect(Collectors.toList());
  }

  /**
   * An exception with a fixed id, so the details text can be checked for it.
   */
  static final class IdException extends Exception implements IIvyException
  {
    IdException(String message, Throwable cause)
    {
      super(message, cause);
    }

    @Override
    public String getId()
    {
      return "E-42";
    }
  }
}
