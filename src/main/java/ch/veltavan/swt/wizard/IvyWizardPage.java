package ch.veltavan.swt.wizard;

import ch.veltavan.validation.IValidatable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;

/**
 * This base class for all Ivy wizards.
 * It manages the page state and the wizards status data area.
 */
public abstract class IvyWizardPage extends WizardPage implements IValidatable
{
  private Status fPageStatus;
  /**
   * Baseline for getMostSeverePageStatus; any status of higher severity replaces it.
   */
  protected static final Status OK_STATUS = createStatus(IStatus.OK, "");

  /**
   * Creates a new <code>IvyWizardPage</code>
   * @param pageName the name of the page
   * @param title the title of the page
   * @param description the description of the page
   * @param status the initial value of the status,
   *        it might be <code>null</code> but then
   *        the page will not be valid until
   *        the page data is changed (needs subclasses to set it initially!)
   */
  protected IvyWizardPage(String pageName, String title, String description, Status status)
  {
    super(pageName);
    setTitle(title);
    setDescription(description);
    // A missing initial status becomes ERROR, so the page stays invalid until it is first
    // validated.
    fPageStatus = status != null ? status : createStatus(IStatus.ERROR, "Page status has not been set");
  }

  /**
   * Creates a new status used for setting status value
   * @param severity the severity
   * @param message a message
   * @return the new status
   */
  public static Status createStatus(int severity, String message)
  {
    // Plug-in id and code are never read; only severity and message matter.
    return new Status(severity, "not_used", 0, message, null);
  }

  protected Status getPageStatus()
  {
    return fPageStatus;
  }

  public boolean isPageValid()
  {
    // Only OK and INFO count as valid. WARNING already fails here, while updateUI still marks such
    // a page complete.
    if (fPageStatus.getSeverity() < IStatus.WARNING)
      return true;
    return false;
  }

  @Override
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    // Revalidates when shown so the message area matches the current data.
    validateValue(); // update error message
  }

  @Override
  public final boolean validateValue()
  {
    // Order matters: the status is refreshed before the UI shows it and before validity is read.
    updatePageState();
    updateUI();
    return isPageValid();
  }

  protected abstract Status validateInternal();

  public Status getMostSeverePageStatus()
  {
    Status mostSevereStatus = OK_STATUS;
    for (IWizardPage page : getWizard().getPages())
    {
      if (page instanceof IvyWizardPage)
      {
        IvyWizardPage ivyPage = (IvyWizardPage) page;
        // Runs validateInternal on every Ivy page, updating their stored status without touching
        // their UI. On equal severity the earlier page's status is kept.
        Status pageStatus = ivyPage.updatePageState();
        if (pageStatus.getSeverity() > mostSevereStatus.getSeverity())
          mostSevereStatus = pageStatus;
      }
    }

    return mostSevereStatus;
  }

  /**
   * Updates the page state flag from the status.
   *
   * @return the status of this page
   * @see #validateInternal()
   */
  private final Status updatePageState()
  {
    fPageStatus = validateInternal();

    return fPageStatus;
  }

  private void updateUI()
  {
    // Only the current page writes the shared message area; the other pages just keep their
    // status.
    if (this.isCurrentPage())
    {
      // Both are cleared first, so OK, or a severity the switch does not handle, leaves no
      // message.
      setMessage(null);
      setErrorMessage(null);

      switch(fPageStatus.getSeverity())
      {
      case IStatus.INFO:
      {
        setMessage(fPageStatus.getMessage());
        break;
      }

      case IStatus.WARNING:
      {
        setMessage(fPageStatus.getMessage(), IMessageProvider.WARNING);
        break;
      }

      case IStatus.ERROR:
      {
        setErrorMessage(fPageStatus.getMessage());
        break;
      }
      }

      // Warnings still complete the page; only ERROR blocks it.
      setPageComplete(fPageStatus.getSeverity() < IStatus.ERROR);
      getWizard().getContainer().updateMessage();
      getWizard().getContainer().updateButtons();
    }
  }

}
