package ch.veltavan.swt.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;

/**
 * Base class for wizards whose finish button depends
 * on the page state. Finishing is prevented while
 * the most severe page state reaches the threshold.
 */
public abstract class IvyWizard extends Wizard implements INewWizard
{
  /**
   * IStatus severity at or above which Finish is disabled.
   */
  private final int fPageStateThreshold;

  /**
   * The key to enable or disable the finish
   * button depending on a page state (severity).
   *
   * @param pageStateThresholdForFinish the page state to enable finish if state is less
   */
  protected IvyWizard(int pageStateThresholdForFinish)
  {
    super();
    fPageStateThreshold = pageStateThresholdForFinish;
  }

  public IvyWizardPage getIvyPage(String name)
  {
    IWizardPage page = super.getPage(name);
    // Null for an unknown name or for a page that is not an IvyWizardPage.
    return (page instanceof IvyWizardPage) ? (IvyWizardPage) page : null;
  }

  public IvyWizardPage[] getIvyPages()
  {
    List<IvyWizardPage> ivyPages = new ArrayList<>();
    for (IWizardPage page : super.getPages())
    {
      if (page instanceof IvyWizardPage)
        ivyPages.add((IvyWizardPage) page);
    }
    return ivyPages.toArray(new IvyWizardPage[ivyPages.size()]);
  }

  /**
   * The finish button will be enabled or disabled
   * depending on the most severe page state.
   */
  @Override
  public boolean canFinish()
  {
    IvyWizardPage[] ivyPages = getIvyPages();
    if (ivyPages.length > 0)
    {
      // getMostSeverePageStatus already scans every Ivy page of the wizard, so asking the first
      // page is enough. With a threshold of IStatus.ERROR (4), a WARNING (2) still allows Finish.
      if (ivyPages[0].getMostSeverePageStatus().getSeverity() < fPageStateThreshold)
      {
        return true;
      }
      return false;
    }
    // A wizard without Ivy pages can always finish.
    return true;
  }
}
