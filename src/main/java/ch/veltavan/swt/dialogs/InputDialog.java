/*
 * Question dialog with OK and Cancel and a single-line text field prefilled with initText.
 * buttonPressed copies the field into value before the dialog closes, and getValue returns it only
 * when the return code is OK, otherwise null.
 */
package ch.veltavan.swt.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InputDialog extends MessageDialog
{
  private String value;
  private Text textField;

  public InputDialog(Shell parent, String _message, String title,
          String initText)
  {
    super(parent, title, null, _message, MessageDialog.QUESTION, new String[] { IDialogConstants.OK_LABEL,
            IDialogConstants.CANCEL_LABEL }, 0);
    this.value = initText;
  }

  public String getValue()
  {
    // Cancel or closing the window gives another code than OK, and null.
    if (getReturnCode() == IDialogConstants.OK_ID)
    {
      return value;
    }
    else
    {
      return null;
    }
  }

  @Override
  protected Control createCustomArea(Composite parent)
  {
    textField = new Text(parent, SWT.BORDER | SWT.SINGLE);
    // SWT Text rejects a null string, so initText must not be null.
    textField.setText(value);
    textField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    return textField;
  }

  @Override
  protected void buttonPressed(int buttonId)
  {
    // Read before super closes the dialog and disposes the field. OK is the first label.
    if (buttonId == IDialogConstants.OK_ID)
    {
      value = textField.getText();
    }
    else
    {
      // Cancel clears value, so a cancelled dialog never keeps the initial text.
      value = null;
    }
    super.buttonPressed(buttonId);
  }
}
