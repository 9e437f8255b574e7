/*
 * Single-page wizard that collects one element name. addPages registers the page, and
 * performFinish copies the page's name into a field. getElementName therefore returns null until
 * the wizard has finished, and the value can still be read after the dialog has closed.
 */
package ch.veltavan.swt.wizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewElementWizard extends Wizard implements INewWizard 
{
  protected final NewElementWizardPage page;
  private String elementName;
  
  public NewElementWizard(PageSettings settings, String dialogTitle, ImageDescriptor icon)
  {
    this(new NewElementWizardPage(settings), dialogTitle, icon);
  }
  
  public NewElementWizard(NewElementWizardPage page, String dialogTitle, ImageDescriptor icon) 
  {
    setNeedsProgressMonitor(false);
    setHelpAvailable(false);
    setWindowTitle(dialogTitle);
    // A null icon keeps the wizard's default page image.
    if (icon != null)
    {
      setDefaultPageImageDescriptor(icon);
    }
    this.page = page;
  }

  @Override
  public void addPages() 
  {
    addPage(page);
  }

  @Override
  public boolean performFinish() 
  {
    elementName = page.getElementName();
    // Always returning true lets the dialog close on Finish, because the page's completeness
    // already controls whether Finish is enabled.
    return true;
  }

  @Override
  public void init(IWorkbench workbench, IStructuredSelection _selection) 
  {
  }
  
  public String getElementName()
  {
    return elementName;
  }

}
