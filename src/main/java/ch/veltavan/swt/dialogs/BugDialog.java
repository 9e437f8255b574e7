/*
 * Shows an error MessageDialog whose message is the given text, or else the messages of the
 * exception's cause chain. A toggle button adds or removes a text area with the error id and stack
 * trace and resizes the shell to fit. When the bug message is enabled, Mail and Copy buttons and a
 * support link are added; Copy puts the ErrorReport text on the clipboard, while Mail writes it to
 * a temporary file, puts that file on the clipboard and opens a mailto message. openBugDialog is
 * the entry point: it skips the dialog during plugin tests and opens it with syncExec on the
 * shell's display.
 */
package ch.veltavan.swt.dialogs;

import ch.veltavan.eclipse.util.EclipsePlatformUtils;
import ch.veltavan.io.TemporaryDirectory;
import ch.veltavan.ivy.error.report.ErrorReport;
import ch.veltavan.log.Logger;
import ch.veltavan.swt.SwtUtil;
import ch.veltavan.util.IIvyException;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BugDialog extends MessageDialog
{
  private final static Logger LOGGER = Logger.getPackageLogger(BugDialog.class);
  
  /**
   * These labels serve both as button text and as keys for finding the button indexes in the
   * constructor.
   */
  private final static String COPY_LABEL = "Copy";
  private final static String MAIL_LABEL = "Mail";

  // Button ids are the indexes of the labels in the dialog's button labels,
  // which differ depending on whether the bug message is shown.
  private final int detailsButtonIndex; // Show/Hide Details -> Find the correct index dynamically
  /**
   * ArrayUtils.indexOf gives -1 when the label is absent, so without the bug message Copy and Mail
   * never match a pressed id.
   */
  private final int copyButtonIndex; // Copy ErrorReport -> Find the correct index dynamically
  private final int mailButtonIndex;   // Send EMail with ErrorReport -> Find the correct index dynamically
  private final boolean showBugMessage; 
  
  private final Throwable error;
  private String stackTrace;
  private String errorId;
  private Text text;
  
  protected BugDialog(Shell parentShell, String dialogTitle, String _message, Throwable _error, boolean _showBugMessage)
  {
    // The default button is index 1, which is Copy, when the bug message is shown. Example: with
    // the bug message, the labels are Mail, Copy, OK, Show Details, so mail is 0, copy is 1 and
    // details is 3; without it, details is 1 and mail and copy are -1.
    super(parentShell, dialogTitle, null, getMessage(_message, _error), MessageDialog.ERROR,
        _showBugMessage ?
          new String[] { MAIL_LABEL, COPY_LABEL, IDialogConstants.OK_LABEL, IDialogConstants.SHOW_DETAILS_LABEL } :
          new String[] { IDialogConstants.OK_LABEL, IDialogConstants.SHOW_DETAILS_LABEL },
        _showBugMessage ? 1 : MessageDialog.OK);
    this.error = _error;
    // Only IIvyException carries an id; errorId stays null otherwise and its header is left out of
    // the details text.
    if (this.error instanceof IIvyException)
    {
      this.errorId = ((IIvyException)this.error).getId();
    }

    // Reads back the labels passed to super, so the indexes follow whichever label array was
    // chosen.
    String[] buttonLabels = getButtonLabels();

    mailButtonIndex = ArrayUtils.indexOf(buttonLabels, MAIL_LABEL);
    copyButtonIndex = ArrayUtils.indexOf(buttonLabels, COPY_LABEL);
    detailsButtonIndex = ArrayUtils.indexOf(buttonLabels, IDialogConstants.SHOW_DETAILS_LABEL);
    
    this.showBugMessage = _showBugMessage;
    if (this.error != null)
    {
      // With a null error, stackTrace stays null and the details area shows no trace.
      this.stackTrace = ExceptionUtils.getStackTrace(this.error);
    }
  }
  
  @Override
  public void create()
  {
    // Buttons exist only after super.create, so the Mail button can be looked up only after this
    // call.
    super.create();
    // The Mail button is hidden on Linux
    if (SystemUtils.IS_OS_LINUX)
    {
      Button button = getButton(mailButtonIndex);
      if (button != null)
      {
        button.setVisible(false);
      }
    }
  }

  /**
   * Precedence is a non-empty given message, then the joined cause-chain messages, then the
   * literal "Error".
   */
  private static String getMessage(String _message, Throwable _error)
  {
    if (_message != null && !_message.isEmpty())
    {
      return _message;
    }
    _message = getAllLocalizedMessages(_error);
    if (_message != null && !_message.isEmpty())
    {
      return _message;
    }
    return "Error";
  }
  
  
  private static String getAllLocalizedMessages(Throwable exception)
  {
    StringBuilder result = new StringBuilder(512);
    appendAllLocalizedMessages(result, exception);
    return result.toString();
  }
  
  /**
   * Recurses down getCause and puts ":\n" only between entries. Example: an exception with message
   * "save failed" caused by one with message "disk full" gives "save failed:\ndisk full". An
   * exception with no message contributes its toString.
   */
  private static void appendAllLocalizedMessages(StringBuilder result, Throwable exception)
  {
    if (exception == null)
    {
      return;
    }
    if (result.length() > 0)
    {
      result.append(":\n");
    }

    if (exception.getLocalizedMessage() != null)
    {
      result.append(exception.getLocalizedMessage());
    }
    else if (exception.getMessage() != null)
    {
      result.append(exception.getMessage());
    }
    else
    {
      result.append(exception);
    }
    appendAllLocalizedMessages(result, exception.getCause());
  }
  
  
  @Override
  protected void buttonPressed(int id)
  {
    // Copy, Mail and Details act in place and keep the dialog open; any other id, such as OK, goes
    // to super, which sets the return code and closes the dialog.
    if (id == copyButtonIndex)
    {
      copyPressed();
    }
    else if (id == mailButtonIndex)
    {
      mailPressed();
    }
    else if (id == detailsButtonIndex)
    {
      toggleDetailsArea();
    }
    else
    {
      super.buttonPressed(id);
    }
  }

  @Override
  protected Control createMessageArea(Composite composite)
  {
    // The link is added to the same composite after the message and spans 2 columns, so it sits on
    // its own row under the icon and the message.
    Control control = super.createMessageArea(composite);
    if (showBugMessage)
    {
      createLinks(composite);
    }
    return control;
  }
  
  private void createLinks(Composite composite)
  {
    String BR = System.lineSeparator();
    StringBuilder errorText  = new StringBuilder()
    .append("If you need assistance on this issue contact our support at <a>https://support.example-vendor.example/</a>.").append(BR).append(BR)
    .append("If you only want to inform us about this issue (without further correspondence), send this error report to support@example-vendor.example.").append(BR)
    .append("You can use the 'Mail' button to create an e-mail message.").append(BR)
    .append("Use the 'Copy' button to copy the error report and then paste (CTRL+V) it into the e-mail message.");
    Link errorMessage = new Link(composite, SWT.NONE);
    errorMessage.setText(errorText.toString());
    GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
    layoutData.verticalIndent = 10;
    errorMessage.setLayoutData(layoutData);
    // Selecting the <a> part of the link is handled by UrlListener.
    errorMessage.addSelectionListener(new UrlListener());
  }
  
  private void copyPressed()
  {
    // Copy puts the report as plain text on the AWT system clipboard; Mail puts a file there
    // instead.
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Clipboard clip = toolkit.getSystemClipboard();
    clip.setContents(new StringSelection(errorReport()), null);
  }
  
  private void mailPressed()
  {
    try
    {
      createErrorReportMail(errorReport());
    }
    catch (IOException | URISyntaxException ex)
    {
      ex.printStackTrace();
      MessageDialog.openError(getShell(), MAIL_LABEL, "The error report mail could not be created:\n" + ex.getMessage());
    }
  }
  
  private String errorReport()
  {
    return ErrorReport.create().throwable(error).generate(); 
  }
  
  private static void createErrorReportMail(final String errorReport) throws IOException, URISyntaxException
  {
    // The file goes on the clipboard before the mail client opens, so that the user can paste it
    // as an attachment, as the mail body tells them to.
    copyErrorReportFileToClipboard(errorReport);
    Desktop desktop = Desktop.getDesktop();
    desktop.mail(new URI("mailto", "support@example-vendor.example", "",
        "SUBJECT=Example Error Report&body=<==  Write additional information regarding the error here!\n\n\nError Report\n============\n>> Use CTRL-V to attach error report file to this e-mail! <<\n\n",
        null));
  }
    
  private static void copyErrorReportFileToClipboard(final String errorReport) throws IOException
  {
    Path tempFile = writeTemporaryFile("ErrorReport.txt", errorReport);
    // A failed write is turned into IOException so that mailPressed shows its error dialog instead
    // of opening the mail client.
    if (tempFile == null)
    {
      throw new IOException("The error report file could not be written.");
    }
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Clipboard clip = toolkit.getSystemClipboard();
    clip.setContents(new FileTransferable(tempFile.toFile()), null);
  }

  private static Path writeTemporaryFile(String fileName, String data)
  {
    try
    {
      // Each call creates a new prefixed temporary directory, so CREATE_NEW does not hit a file
      // from an earlier report; any IOException yields null.
      Path tempDir = TemporaryDirectory.create().prefix("ivy-bug-dialog-").cleanAndDeleteOnExit().toPath();
      Path tempFile = tempDir.resolve(fileName);
      Files.writeString(tempFile, data, StandardOpenOption.CREATE_NEW);
      return tempFile;
    }
    catch (IOException e)
    {
      return null;
    }
  }

  private void toggleDetailsArea() {
    // The preferred content height is measured before and after the toggle, and the shell height
    // changes by the difference while keeping its width. Example: window height 300, old content
    // 200, new content 430 gives a new window height of 530.
    Point windowSize = getShell().getSize();
    Point oldSize = getContents().computeSize(SWT.DEFAULT, SWT.DEFAULT);

    // A non-null text means the details are shown; setting it to null after dispose lets the next
    // press create the area again.
    if (text != null)
    {
       text.dispose();
       text = null;
       getButton(detailsButtonIndex).setText(IDialogConstants.SHOW_DETAILS_LABEL);
    }
    else
    {
      createDropDownText((Composite) getContents());
      getButton(detailsButtonIndex).setText(IDialogConstants.HIDE_DETAILS_LABEL);
    }

    Point newSize = getContents().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    getShell().setSize(new Point(windowSize.x, windowSize.y + (newSize.y - oldSize.y)));
  }
  
  private static final int TEXT_LINE_COUNT = 15;
  protected void createDropDownText(Composite parent)
  {
    text = new Text(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
    text.setFont(parent.getFont());
    StringBuilder builder = new StringBuilder(1024);
    if (errorId != null)
    {
      builder.append("Error Id: ")
      .append(errorId)
      .append("\n")
      .append("\n")
      .append("Stacktrace:\n");
    }
    // Without an error there is no stack trace to show.
    if (stackTrace != null)
    {
      builder.append(stackTrace);
    }
    text.setText(builder.toString());
    GridData data = new GridData(GridData.FILL_BOTH);
    // Sized to 15 lines of the text's font and spanning 2 columns, like the link row.
    data.heightHint = text.getLineHeight() * TEXT_LINE_COUNT;
    data.horizontalSpan = 2;
    text.setLayoutData(data);
  }
  
  /**
   * Shows a MessageDialog that displays a friendly error message
   * to the end user. It also shows a stacktrace in a text field which can
   * be copied into a bug ticket.
   * 
   * @param parentShell the parent shell or <code>null</code>;
   *                    if <code>null</code> then the currently active shell will be used as parent shell
   * @param dialogTitle the dialog's title
   * @param _message the error message or <code>null</code>, if <code>null</code> the message is read from the passed exception _error
   * @param _error the error, might be <code>null</code>
   * @param showBugMessage if true, shows a message asking the user to report a bug to support and provides an URL.
   */
  public static void openBugDialog(
          Shell parentShell,
          final String dialogTitle,
          final String _message,
          final Throwable _error,
          final boolean showBugMessage)
  {
    // Under plugin tests the error is only logged, because a modal dialog would block the test
    // run.
    if (EclipsePlatformUtils.isPluginTestRunning())
    {
      LOGGER.error("Because plugin test is running we log only the error but do not show the blocking bug dialog with message: {0}", _error, _message);
      return;
    }
    // A null parent falls back to SwtUtil.getShell. syncExec builds and opens the dialog on that
    // shell's UI thread, and the caller waits for that runnable to finish.
    final Shell shell = (parentShell == null) ? SwtUtil.getShell() : parentShell;
    Display display = shell.getDisplay();
    display.syncExec( () -> {
      final BugDialog dialog = new BugDialog(shell, dialogTitle, _message, _error, showBugMessage);
      dialog.open();
    });
  }

  /**
   * Opens the bug dialog relative to the shell of the given control.
   * 
   * @param currentControl the control whose shell is used as parent shell, or <code>null</code>
   */
  public static void openBugDialog(
          Control currentControl,
          String dialogTitle,
          String _message,
          Throwable _error,
          boolean showBugMessage)
  {
    // Uses the control's own shell when one is given, otherwise the same fallback as the shell
    // overload.
    Shell shell = currentControl == null ? SwtUtil.getShell() : currentControl.getShell();
    openBugDialog(shell, dialogTitle, _message, _error, showBugMessage);
  }
}
