/*
 * Shows a modal OK/Cancel message dialog whose custom area is a LanguageSelectionComposite, and
 * returns the locale the user picks. The static open builds the dialog, blocks until it closes,
 * and returns the locale only when OK ended it. createCustomArea puts the given locales in the
 * upper list and every other locale from LanguageRepository, sorted by display name, in the lower
 * list. buttonPressed copies the selection into result before the base class closes the dialog,
 * because the widgets are disposed once it closes.
 */
package ch.veltavan.swt.dialogs;

import ch.veltavan.ivy.language.LanguageRepository;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class LanguageSelectionDialog extends MessageDialog
{

  private LanguageSelectionComposite contentPane;
  /**
   * Copied from the set in its iteration order, which is the order shown in the upper list.
   */
  private final List<Locale> locales;

  private Locale result;

  private LanguageSelectionDialog(Shell parent, Set<Locale> locales)
  {
    super(parent, "Select language" , null, "Select a language", MessageDialog.NONE,
            new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
    setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    // With blocking on, open() returns only after the dialog closes, so the static open can test
    // the return code right away.
    setBlockOnOpen(true);
    this.locales = locales.stream().collect(Collectors.toList());
  }

  /**
   * Opens the dialog.
   *
   * @return locale the selected locale
   */
  public static Locale open(Shell parent, Set<Locale> locales)
  {
    LanguageSelectionDialog dialog = new LanguageSelectionDialog(parent, locales);
    if (dialog.open() == IDialogConstants.OK_ID)
    {
      // Can still be null if OK was pressed with no row selected.
      return dialog.getSelectedLocale();
    }
    return null;
  }

  /**
   * Returns the selected locale.
   *
   * @return locale the selected locale
   */
  public Locale getSelectedLocale()
  {
    return result;
  }

  @Override
  protected Point getInitialSize()
  {
    return new Point(300, 500);
  }

  @Override
  protected Control createCustomArea(Composite parent)
  {
    contentPane = new LanguageSelectionComposite(this, parent, SWT.NONE);
    contentPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    initializeLocales();
    return contentPane;
  }

  /**
   * Sets the result according to the pressed button.
   *
   * @param buttonId id of the button that has been pressed
   */
  @Override
  protected void buttonPressed(int buttonId)
  {
    if (buttonId == IDialogConstants.OK_ID)
    {
      // The selection is read here because the composite is disposed once the dialog closes.
      result = contentPane.getSelectedLocale();
    }
    else if (IDialogConstants.CANCEL_ID == buttonId)
    {
      result = null;
    }
    // The base class sets the return code to buttonId and closes, so a double click ends the
    // dialog with OK_ID.
    super.buttonPressed(buttonId);
  }

  private void initializeLocales()
  {
    contentPane.setSupportedLanguages(locales);
    // Locales already in the upper list are dropped using List.contains. The rest are sorted by
    // display name ignoring case, so "english" would sort before "French".
    List<Locale> unsupportedLocales = LanguageRepository.allContentAvailable().stream()
            .filter(l -> !locales.contains(l))
            .sorted(Comparator.comparing(Locale::getDisplayName, String.CASE_INSENSITIVE_ORDER))
            .collect(Collectors.toList());
    contentPane.setUnsupportedLanguages(unsupportedLocales);
  }
}
