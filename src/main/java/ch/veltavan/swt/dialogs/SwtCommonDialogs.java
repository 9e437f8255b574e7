package ch.veltavan.swt.dialogs;

import ch.veltavan.api.API;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Helper class for common swt dialogs.
 */
public class SwtCommonDialogs
{
  /**
   * Opens a file in an Eclipse editor
   * @param activePage {@link IWorkbenchPage}
   * @param fileToOpen {@link File}
   * @throws PartInitException if the editor could not be opened
   */
  public static void openEditor(IWorkbenchPage activePage, File fileToOpen) throws PartInitException
  {
    API.checkNotNull(activePage, "activePage");
    API.checkNotNull(fileToOpen, "fileToOpen");

    // File.toURI produces an absolute file URI, so a relative path resolves against the working
    // directory.
    IFileStore fileStore = EFS.getLocalFileSystem().getStore(fileToOpen.toURI());
    IDE.openEditorOnFileStore(activePage, fileStore);
  }

  /**
   * Opens an input dialog.
   * The result is passed out of the syncExec() call through a String[].
   *
   * @param parent the parent shell of the dialog
   * @param title the dialog's title, or null if none
   * @param message the message
   * @param initialValue the initial input value, or null if none
   *        (equivalent to the empty string)
   */
  public static String openInputDialog(final Shell parent, final String title,
          final String message, String initialValue)
  {
    InputDialog inputDialog = new InputDialog(parent, message, title, initialValue);
    final String[] result = new String[1];
    // Uses parent directly, so parent must not be null here, unlike the methods that go through
    // getDisplay.
    parent.getDisplay().syncExec(() -> {
        inputDialog.open();
        result[0] = inputDialog.getValue();
    });
    return result[0];
  }

  /**
   * Opens a file dialog
   *
   * @param shell the parent shell
   * @param initialFile initial file for the dialog
   * @param extensions the extensions to filter for
   * @return the full path of the file selected in the dialog
   *  null, if the file dialog was cancelled
   */
  public static String openFileDialog(Shell shell, String initialFile, String... extensions)
  {
    return showFileDialogInternal(shell, SWT.OPEN, initialFile, extensions);
  }

  /**
   * Opens a file dialog used to save a file
   *
   * @param shell the parent shell
   * @param initialFile initial file for the dialog
   * @param extensions the extensions to filter for
   * @return path of the selected file,
   *         null, if the file dialog was cancelled
   */
  public static String openSaveFileDialog(Shell shell, String initialFile, String... extensions)
  {
    return showFileDialogInternal(shell, SWT.SAVE, initialFile, extensions);
  }

  private static String showFileDialogInternal(Shell parent, int style, String initialFile,
          String[] extensions)
  {
    // A null or empty extension array falls back to "*.*", so the dialog always has a filter.
    if (extensions == null || extensions.length == 0)
    {
      extensions = new String[] { "*.*" };
    }

    final String[] filterExtensions = extensions;
    final String[] result = new String[1];

    // syncExec creates and runs the dialog on the UI thread and blocks the caller until it closes.
    // A call made from the UI thread runs at once. The one-element array carries the result out of
    // the lambda, which may only capture effectively final locals.
    parent.getDisplay().syncExec(() -> {
      FileDialog fileDialog = new FileDialog(parent, style);
      fileDialog.setFilterExtensions(filterExtensions);
      fileDialog.setFileName(initialFile);
      result[0] = fileDialog.open();
    });

    return result[0];
  }

  public static boolean openConfirmDialog(final Shell parent, final String title,
          final String message)
  {
    final boolean[] result = new boolean[1];
    getDisplay(parent).syncExec(() -> {
      result[0] = MessageDialog.openConfirm(parent, title, message);
    });
    return result[0];
  }

  public static void openErrorDialog(final Shell parent, final String title, final String message)
  {
    getDisplay(parent).syncExec(() -> {
      MessageDialog.openError(parent, title, message);
    });
  }

  /**
   * Calls BugDialog on the calling thread without syncExec, unlike the Control-based error
   * overloads.
   */
  public static void openErrorDialog(final Shell parent, final String title, final String message,
          Throwable error)
  {
    BugDialog.openBugDialog(parent, title, message, error, false);
  }

  public static void openInformationDialog(final Shell parent, final String title,
          final String message)
  {
    getDisplay(parent).syncExec(() -> {
      MessageDialog.openInformation(parent, title, message);
    });
  }

  public static boolean openQuestionDialog(final Shell parent, final String title,
          final String message)
  {
    final boolean[] response = new boolean[1];
    getDisplay(parent).syncExec(() -> {
      response[0] = MessageDialog.openQuestion(parent, title, message);
    });
    return response[0];
  }

  public static boolean openQuestionDialog(final Shell parent, final String title,
          final String message, String yesLabel, String noLabel)
  {
    final boolean[] response = new boolean[1];
    getDisplay(parent).syncExec(() -> {
      // MessageDialog.open returns the index of the pressed button, and OK_ID is 0. So only the
      // first button (yesLabel) yields true. Closing the window yields false.
      MessageDialog dialog = new MessageDialog(parent, title, null, message, MessageDialog.QUESTION,
              new String[] { yesLabel, noLabel }, IDialogConstants.OK_ID);
      response[0] = dialog.open() == IDialogConstants.OK_ID;
    });
    return response[0];
  }

  public static void openWarningDialog(final Shell parent, final String title, final String message)
  {
    getDisplay(parent).syncExec(() -> {
      MessageDialog.openWarning(parent, title, message);
    });
  }

  public static void openErrorDialog(Control currentControl, Throwable error)
  {
    String message = "Error";
    // Falls back to "Error" when the throwable has no localized message.
    if (error.getLocalizedMessage() != null)
    {
      message = error.getLocalizedMessage();
    }
    openErrorDialog(currentControl, message, error);
  }

  public static void openErrorDialog(Control currentControl, String message, Throwable error)
  {
    openErrorDialog(currentControl, "Error", message, error);
  }

  public static void openErrorDialog(final Control currentControl, final String dialogTitle,
          final String message, final Throwable error)
  {
    // currentControl must not be null, because its display runs the dialog.
    currentControl.getDisplay().syncExec(() -> {
        BugDialog.openBugDialog(currentControl, dialogTitle, message, error, false);
    });
  }

  public static void openBugDialog(Control currentControl, String message, Throwable error)
  {
    openBugDialog(currentControl, "Error", message, error);
  }

  public static void openBugDialog(Throwable error)
  {
    // Passes a null control and uses the unlocalized message, which may be null.
    openBugDialog(null, error.getMessage(), error);
  }

  public static void openBugDialog(Control currentControl, final String dialogTitle,
          final String message, final Throwable error)
  {
    // The bug overloads differ from the openErrorDialog ones by passing true as the last argument
    // and by not wrapping the call in syncExec.
    BugDialog.openBugDialog(currentControl, dialogTitle, message, error, true);
  }

  public static void openBugDialog(Control currentControl, Throwable error)
  {
    openBugDialog(currentControl, "", error);
  }

  /**
   * Without a parent shell, dialogs run on the default display.
   */
  private static Display getDisplay(final Shell parent)
  {
    return (parent == null) ? Display.getDefault() : parent.getDisplay();
  }
}
