/*
 * Wizard page that replaces its parent's plain text field with an editable combo offering the
 * given values. A selection change and each key release both copy the current value into a field
 * that getElementName returns, then rerun the parent's validation. That field starts empty, so the
 * page stays incomplete until the user chooses or types a value.
 */
package ch.veltavan.swt.wizard;

import ch.veltavan.swt.SwtSelectionUtil;
import ch.veltavan.swt.widgets.ExtendableComboViewer;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class NewComboElementPage extends NewElementWizardPage 
{
  private final String[] comboValues;
  private String value = "";

  public NewComboElementPage(PageSettings settings, String[] comboValues) 
  {
    super(settings);
    this.comboValues = comboValues;
  }

  @Override
  protected void createInputControl(Composite container) 
  {
    ComboViewer combo = new ExtendableComboViewer(container, SWT.NONE).withUserInput();
    combo.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    combo.setContentProvider(ArrayContentProvider.getInstance());
    combo.setInput(comboValues);
    combo.addSelectionChangedListener(event -> 
    {
      String element = SwtSelectionUtil.getFirstElement(event.getSelection());
      setElementName(element);
      validateEntry();
    });
    combo.getCombo().addKeyListener(new KeyAdapter() 
    {
      @Override
      public void keyReleased(KeyEvent e) 
      {
        // Typed text produces no selection event, so the combo's raw text is read here to keep the
        // name current while typing.
        setElementName(combo.getCombo().getText());
        validateEntry();
      }
    });
  }

  /**
   * The selection listener and the key listener both store the current value through this method.
   */
  protected void setElementName(String name)
  {
    this.value = name;
  }

  @Override
  public String getElementName() 
  {
    return value;
  }

}
