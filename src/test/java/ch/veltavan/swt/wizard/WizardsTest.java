/*
 * Tests the CommonWizards input dialogs, the combo page and IvyWizard's finish threshold. Each
 * test first registers an onDialog callback that works on the dialog shell once it is open, then
 * opens the dialog and checks the value it returns. Callbacks type texts, record whether Finish is
 * enabled after each one in finishEnabled, and then press Finish or Cancel.
 */
package ch.veltavan.swt.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.checking.FormatCheckMessage;
import ch.veltavan.checking.FormatChecker;
import ch.veltavan.swt.SwtTestSupport;
import ch.veltavan.validation.IValidator;
import ch.veltavan.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The input wizards with their validators, the combo page and IvyWizard's finish threshold.
 */
class WizardsTest extends SwtTestSupport
{
  /**
   * The mnemonic ampersand is removed so the label can be compared with button texts, which are
   * stripped the same way.
   */
  private static final String FINISH = IDialogConstants.FINISH_LABEL.replace("&", "");
  /**
   * Finish enablement after each typed text, in typing order.
   */
  private final List<Boolean> finishEnabled = new ArrayList<>();

  @Test
  void inputDialogFinishesOnlyWithAValidName()
  {
    // Names starting with "bad" are rejected, and the empty text also disables Finish, so "bad",
    // "" and "good" give false, false, true.
    IValidator<String> validator = value -> value.startsWith("bad") ? ValidationResult.error("no bad names") : ValidationResult.SUCCESS;
    onDialog(dialog -> typeAndFinish(dialog, "bad", "", "good"));
    assertEquals("good", CommonWizards.openInputDialog(shell, "New", "Title", "Name:", "Describe", validator));
    assertEquals(List.of(false, false, true), finishEnabled);
  }

  @Test
  void formatCheckerErrorsBlockTheName()
  {
    onDialog(dialog -> typeAndFinish(dialog, "1x", "x1"));
    // The message is built with true when the text starts with a digit, so "1x" blocks Finish and
    // "x1" allows it.
    FormatChecker checker = expression -> new FormatCheckMessage(Character.isDigit(expression.charAt(0)), "starts with a digit");
    assertEquals("x1", CommonWizards.openInputDialog(shell, "New", "Title", "Name:", "Describe", checker));
    assertEquals(List.of(false, true), finishEnabled);
  }

  @Test
  void withoutValidatorAnyNameFinishes()
  {
    onDialog(dialog -> typeAndFinish(dialog, "", "name"));
    // The cast picks the IValidator overload for null; even without a validator the empty text
    // disables Finish.
    assertEquals("name", CommonWizards.openInputDialog(shell, "New", "Title", "Name:", "Describe", (IValidator<?>) null));
    assertEquals(List.of(false, true), finishEnabled);

    // Cancel makes the dialog return null.
    onDialog(dialog -> press(dialog, IDialogConstants.CANCEL_LABEL));
    assertNull(CommonWizards.openInputDialog(shell, "New", "Title", "Name:", "Describe", (IValidator<?>) null));
  }

  /**
   * Types each name into the dialog's first Text, records Finish enablement after each one, and
   * finally presses Finish.
   */
  private void typeAndFinish(Shell dialog, String... names)
  {
    Text text = find(dialog, Text.class, t -> true);
    Button finish = find(dialog, Button.class, b -> b.getText().replace("&", "").equals(FINISH));
    for (String name : names)
    {
      text.setText(name);
      finishEnabled.add(finish.isEnabled());
    }
    press(dialog, FINISH);
  }

  @Test
  void comboPageTakesAChosenOrTypedValue()
  {
    // Selecting index 1 gives "b", and the Selection event lets the page take it up.
    PageSettings settings = new PageSettings("Title", "Value:", "Describe", null, null);
    onDialog(dialog -> {
      Combo combo = find(dialog, Combo.class, c -> true);
      combo.select(1);
      combo.notifyListeners(SWT.Selection, new Event());
      press(dialog, FINISH);
    });
    assertEquals("b", CommonWizards.openInputDialog(shell, new NewElementWizard(new NewComboElementPage(settings, new String[] {"a", "b"}), "New", null)));

    onDialog(dialog -> {
      Combo combo = find(dialog, Combo.class, c -> true);
      // Typed text is followed by a KeyUp event, which makes the page use the typed value.
      combo.setText("typed");
      combo.notifyListeners(SWT.KeyUp, new Event());
      press(dialog, FINISH);
    });
    assertEquals("typed", CommonWizards.openInputDialog(shell, new NewElementWizard(new NewComboElementPage(settings, new String[] {"a"}), "New", null)));
  }

  @Test
  void ivyWizardFinishesBelowItsThreshold()
  {
    StatusPage page = new StatusPage();
    // With threshold ERROR, a WARNING status still allows finishing while an ERROR does not;
    // validateValue is true only for OK.
    IvyWizard wizard = new IvyWizard(IStatus.ERROR)
    {
      @Override
      public void addPages()
      {
        addPage(page);
      }

      @Override
      public boolean performFinish()
      {
        return true;
      }

      @Override
      public void init(org.eclipse.ui.IWorkbench workbench, org.eclipse.jface.viewers.IStructuredSelection selection)
      {
      }
    };
    List<String> messages = new ArrayList<>();
    onDialog(dialog -> {
      page.status = IvyWizardPage.createStatus(IStatus.WARNING, "careful");
      messages.add(page.validateValue() + " " + wizard.canFinish() + " " + page.getMessage());
      page.status = IvyWizardPage.createStatus(IStatus.ERROR, "broken");
      messages.add(page.validateValue() + " " + wizard.canFinish() + " " + page.getErrorMessage());
      page.status = IvyWizardPage.createStatus(IStatus.OK, "");
      messages.add(page.validateValue() + " " + wizard.canFinish());
      press(dialog, FINISH);
    });
    // Finish closes the dialog with OK because performFinish returns true.
    assertEquals(Window.OK, new WizardDialog(shell, wizard).open());
    assertEquals(List.of("false true careful", "false false broken", "true true"), messages);
    // getIvyPage finds the page by the name given in its constructor.
    assertTrue(wizard.getIvyPage("status") == page);
  }

  private static final class StatusPage extends IvyWizardPage
  {
    /**
     * Returned as the page's validation result; the dialog callback changes it to test each
     * severity.
     */
    private Status status = OK_STATUS;

    StatusPage()
    {
      super("status", "Status", "Shows a status", null);
    }

    @Override
    protected Status validateInternal()
    {
      return status;
    }

    @Override
    public void createControl(Composite parent)
    {
      // An empty composite is enough, since only validation and messages are tested.
      setControl(new Composite(parent, SWT.NONE));
    }
  }
}
