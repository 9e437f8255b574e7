package ch.veltavan.swt.wizard;

import ch.veltavan.checking.FormatChecker;
import ch.veltavan.validation.IValidator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Static helpers that open a single-page NewElementWizard and return the entered name.
 */
public class CommonWizards
{

    /**
     * Opens a simple dialog to input a name
     * @param parent
     * @param dialogTitle
     * @param title
     * @param textFieldTitle
     * @param description
     * @param validator
     * @return name if valid and not abort; {@code null} if aborted
     */
    public static String openInputDialog(Shell parent, String dialogTitle, String title, String textFieldTitle, String description, IValidator validator)
    {
        // Starts with an empty text field.
        return openInputDialog(parent, dialogTitle, title, textFieldTitle, description, validator, "");
    }

    public static String openInputDialog(Shell parent, String dialogTitle, String title, String textFieldTitle, String description, FormatChecker formatChecker)
    {
        // Wraps the checker so its error messages reach the page as validation failures and block
        // completion.
        return openInputDialog(parent, dialogTitle, title, textFieldTitle, description, new FormatCheckerValidator(formatChecker), "");
    }

    private static String openInputDialog(Shell parent, String dialogTitle, String title, String textFieldTitle, String description, IValidator validator, String initialValue)
    {
        // No icon, so the wizard keeps its default page image.
        return openInputDialog(parent, dialogTitle, title, textFieldTitle, description, validator, initialValue, null);
    }

    private static String openInputDialog(Shell parent, String dialogTitle, String title, String textFieldTitle, String description, IValidator validator, String initialValue, ImageDescriptor icon)
    {
        PageSettings settings = new PageSettings(title, textFieldTitle, description, validator, initialValue);
        NewElementWizard wizard = new NewElementWizard(settings, dialogTitle, icon);
        return openInputDialog(parent, wizard);
    }

    /**
     * The wizard window just take the {@link NewElementWizardPage} as ONLY page.</br>
     * Thus it's appropriate just for:
     * - inputting a name
     * - inputting something that doesn't require a bigger/extended view
     * @param parent
     * @param wizard the wizard that is opened
     * @return input name; {@code null} if aborted
     */
    public static String openInputDialog(Shell parent, NewElementWizard wizard)
    {
        // open() blocks until the dialog closes. Only Finish (Window.OK) returns the name; Cancel
        // or closing the window returns null.
        WizardDialog dialog = new WizardDialog(parent, wizard);
        dialog.create();
        if (dialog.open() == Window.OK)
        {
          // Read from the wizard, which copied it in performFinish while the page controls still
          // existed.
          return wizard.getElementName();
        }
        return null;
    }
    
}
