/*
 * Builds a one-column panel with two single-selection tables of locales: a short upper table for
 * the locales given as supported, and a lower table for all others that takes the remaining
 * height. One shared listener clears the other table whenever a table's selection changes, so a
 * selection lives in only one table at a time. getSelectedLocale checks the upper table first and
 * returns null when neither has a selection. A double click in either table is forwarded to the
 * owning dialog as an OK press, and the dialog then reads the selection back through
 * getSelectedLocale.
 */
package ch.veltavan.swt.dialogs;

import ch.veltavan.icons.Size;
import ch.veltavan.swt.icons.IconFactory;

import java.util.List;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LanguageSelectionComposite extends Composite
{
  /**
   * Shows the list passed to setSupportedLanguages; the lower table shows the list passed to
   * setUnsupportedLanguages.
   */
  private final TableViewer supportedLanguagesListViewer;
  private final TableViewer unsupportedLangaugesListViewer;

  public LanguageSelectionComposite(LanguageSelectionDialog dialog, Composite parent, int style)
  {
    super(parent, style);

    // One column with zero margins stacks label, table, label, table vertically and lines the
    // panel up with the dialog's own area.
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    setLayout(gridLayout);

    Label supportedLangsLabel = new Label(this, SWT.NONE);
    supportedLangsLabel.setText("Languages in CMS");

    GridData gdSuppList = new GridData();
    gdSuppList.horizontalAlignment = SWT.FILL;
    gdSuppList.grabExcessHorizontalSpace = true;
    gdSuppList.verticalAlignment = SWT.FILL;
    // With a 60-pixel height hint and no grabExcessVerticalSpace, the upper table stays short, and
    // extra height goes to the lower table, which sets grabExcessVerticalSpace.
    gdSuppList.heightHint = 60;

    // SWT.SINGLE allows at most one selected row, so the selection's first element is the whole
    // selection.
    supportedLanguagesListViewer = new TableViewer(this,SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
    supportedLanguagesListViewer.getTable().setLayoutData(gdSuppList);
    supportedLanguagesListViewer.setContentProvider(new LocaleContentProvider());
    supportedLanguagesListViewer.setLabelProvider(new LocaleLabelProvider());

    Label otherLangsLabel = new Label(this, SWT.NONE);
    otherLangsLabel.setText("All other available languages");

    GridData gdOtherList = new GridData();
    gdOtherList.horizontalAlignment = SWT.FILL;
    gdOtherList.grabExcessHorizontalSpace = true;
    gdOtherList.verticalAlignment = SWT.FILL;
    gdOtherList.grabExcessVerticalSpace = true;

    unsupportedLangaugesListViewer = new TableViewer(this,SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
    unsupportedLangaugesListViewer.getTable().setLayoutData(gdOtherList);
    unsupportedLangaugesListViewer.setContentProvider(new LocaleContentProvider());
    unsupportedLangaugesListViewer.setLabelProvider(new LocaleLabelProvider());

    // only one of the two lists may have a selection at a time
    ISelectionChangedListener selectionListner = event ->
    {
      // The event source is compared by identity to decide which table fired, and the other table
      // is cleared; deselectAll is a programmatic change, so it does not fire this listener again.
      if (event.getSource() == unsupportedLangaugesListViewer)
      {
        supportedLanguagesListViewer.getTable().deselectAll();
      }
      else if (event.getSource() == supportedLanguagesListViewer)
      {
        unsupportedLangaugesListViewer.getTable().deselectAll();
      }
    };
    unsupportedLangaugesListViewer.addSelectionChangedListener(selectionListner);
    supportedLanguagesListViewer.addSelectionChangedListener(selectionListner);

    IDoubleClickListener doubleClickListener = event ->
    {
      // buttonPressed is reachable here because both classes share a package; it stores the
      // current selection as the result and then closes the dialog.
      dialog.buttonPressed(IDialogConstants.OK_ID);
    };
    unsupportedLangaugesListViewer.addDoubleClickListener(doubleClickListener);
    supportedLanguagesListViewer.addDoubleClickListener(doubleClickListener);
  }

  protected void setUnsupportedLanguages(List<Locale> locales)
  {
    // Each call replaces the table's whole input; the content provider casts it to List, so any
    // other type fails when the table is filled.
    unsupportedLangaugesListViewer.setInput(locales);
  }

  protected void setSupportedLanguages(List<Locale> locales)
  {
    supportedLanguagesListViewer.setInput(locales);
  }

  public Locale getSelectedLocale()
  {
    // The upper table is checked first, so it wins if both tables ever have a selection.
    if (!supportedLanguagesListViewer.getSelection().isEmpty())
    {
      return getSelectedLoacle(supportedLanguagesListViewer);
    }
    if (!unsupportedLangaugesListViewer.getSelection().isEmpty())
    {
      return getSelectedLoacle(unsupportedLangaugesListViewer);
    }
    return null;
  }

  private Locale getSelectedLoacle(TableViewer tableViewer)
  {
    // The selection is cast to IStructuredSelection and its element to Locale, which holds because
    // both tables are only ever given lists of Locale.
    IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
    return (Locale) sel.getFirstElement();
  }

  /**
   * Keeps no state, so dispose and inputChanged have nothing to do; getElements copies the input
   * list into an array in list order.
   */
  private static class LocaleContentProvider implements IStructuredContentProvider
  {
    @Override
    public Object[] getElements(Object inputElement)
    {
      List<?> list = (List<?>) inputElement;
      return list.toArray();
    }

    @Override
    public void dispose()
    {}

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {}
  }

  /**
   * Declared non-static because getImage needs the enclosing composite's shell to find the
   * display.
   */
  private class LocaleLabelProvider extends LabelProvider
  {
    @Override
    public String getText(Object element)
    {
      // Uses the name in the default locale, so for example de_CH is shown as "German
      // (Switzerland)" under an English default.
      return ((Locale) element).getDisplayName();
    }

    @Override
    public Image getImage(Object element)
    {
      // Every row gets the same 16-pixel language icon whatever the locale; the factory is looked
      // up again for each element.
      IconFactory factory = IconFactory.get(getShell().getDisplay());
      return factory.getLanguageAdd(Size.SIZE_16);
    }
  }
}
