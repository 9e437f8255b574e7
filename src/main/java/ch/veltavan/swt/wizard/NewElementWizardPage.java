/*
 * Wizard page with a label and a single-line text field for a name, validated on every edit.
 * validateEntry marks the page incomplete with an error message when the name is empty. Otherwise
 * it defers to the optional validator from the settings, whose failure shows as a warning yet
 * still blocks completion. A subclass that overrides createInputControl must also override
 * getElementName, since the default reads the text field that only the default control creates.
 */
package ch.veltavan.swt.wizard;

import ch.veltavan.validation.ValidationResult;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewElementWizardPage extends WizardPage 
{
  private final PageSettings settings;
  private Text elementText;

  public NewElementWizardPage(PageSettings settings) 
  {
    super("wizardPage");
    setTitle(settings.title);
    setDescription(settings.description);
    this.settings = settings;
  }

  @Override
  public void createControl(Composite parent) 
  {
    // The page starts incomplete, so Finish is disabled until a validation succeeds.
    setPageComplete(false);
    Composite container = new Composite(parent, SWT.NULL);
    GridLayout layout = new GridLayout();
    container.setLayout(layout);
    layout.numColumns = 3;
    layout.verticalSpacing = 9;
    Label label = new Label(container, SWT.NULL);
    label.setText(settings.textFieldTitle);
    
    createInputControl(container);
    setControl(container);
  }

  protected void createInputControl(Composite container)
  {
    elementText = new Text(container, SWT.BORDER|SWT.SINGLE);
    // The listener is added only after the initial value is set, so that value is not validated
    // and the page stays incomplete until the first edit.
    elementText.setText(settings.initialValue);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    elementText.setLayoutData(gd);
    elementText.addModifyListener(e -> validateEntry());
  }

  protected void validateEntry()
  {
    if (StringUtils.isEmpty(getElementName())) {
      setMessage("A Name must be specified", IMessageProvider.ERROR); //$NON-NLS-1$
      setPageComplete(false);
      return;
    }
    if (settings.validator != null)
    {
      ValidationResult result = settings.validator.validateValue(getElementName());
      if (result.isSuccess())
      {
        setMessage(null);
        setPageComplete(true);
      }
      else
      {
        // A validator failure is shown only as a warning, yet the page is still marked incomplete.
        setMessage(result.toMessagesString(), IMessageProvider.WARNING);
        setPageComplete(false);
      }
    }
    else
    {
      setMessage(null);
      setPageComplete(true);
    }
  }
  
  public String getElementName() 
  {
    return elementText.getText();
  }

}
