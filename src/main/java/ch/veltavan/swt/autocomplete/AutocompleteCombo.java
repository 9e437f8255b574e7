package ch.veltavan.swt.autocomplete;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;

/**
 * This class provides an auto-completion popup when the user starts typing in a Combo
 * 
 */
public class AutocompleteCombo
{
  private final Combo combo;
  private final AutocompleteContentProposalProvider provider;
  private final ContentProposalAdapter adapter;

  /**
   * Constructs a new AutocompleteCombo instance and installs it for the given
   * <code>Combo</code>.
   *
   * @param combo The Combo to be used as the text widget for the AutocompleteCombo
   */
  public AutocompleteCombo(Combo combo)
  {
    // The proposals start as the combo's current items and are refreshed whenever the combo gains
    // focus.
    this.combo = combo;
    provider = new AutocompleteContentProposalProvider(combo.getItems());
    // The popup opens on Ctrl+Space or on typing any character from getAutoactivationChars().
    adapter = new ContentProposalAdapter(combo, new ComboContentAdapter(), provider, getActivationKeystroke(), getAutoactivationChars());
    // The adapter does not insert text itself. UpdateComboProposalListener selects the matching
    // item by its index instead.
    adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_IGNORE);
    adapter.addContentProposalListener(new UpdateComboProposalListener());
    combo.addFocusListener(new ProposalUpdateFocusListener());
  }

  /**
   * Creates the Auto Complete Combo for the given Combo
   *
   * @param combo The Combo to be used as the text widget for the AutocompleteCombo
   */
  public static void install(Combo combo)
  {
    // No reference needs to be kept, because the listeners registered on the combo hold the
    // instance.
    new AutocompleteCombo(combo);
  }

  /**
   * Letters, digits and backspace all reopen the popup, so it follows both typing and deleting.
   */
  private static char[] getAutoactivationChars() {
    String backspace = new String(new char[] { SWT.BS });
    String allChars = "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789" + backspace;
    return allChars.toCharArray();
  }

  private static KeyStroke getActivationKeystroke() {
    return KeyStroke.getInstance(SWT.CONTROL, SWT.SPACE);
  }

  private final class UpdateComboProposalListener implements IContentProposalListener
  {
    @Override
    public void proposalAccepted(IContentProposal proposal)
    {
      // The cast holds because the provider only creates AutocompleteContentProposal instances.
      AutocompleteContentProposalProvider.AutocompleteContentProposal p = (AutocompleteContentProposalProvider.AutocompleteContentProposal)proposal;
      // The index is the item's position in the items from the last refresh. This only matches the
      // combo while its items are unchanged since then.
      combo.select(p.getIndex());

      int stringLength = combo.getText().length();
      // Puts the caret at the end of the text with nothing selected.
      combo.setSelection(new Point(stringLength, stringLength));

      // Fires a selection event so that the combo's listeners react as if the user had picked the
      // item.
      combo.notifyListeners(SWT.Selection, new Event());
    }
  }

  private final class ProposalUpdateFocusListener extends FocusAdapter
  {
    @Override
    public void focusGained(FocusEvent e)
    {
      /*
       * Update the autocomplete-proposals when the combo is focused by
       * the user to avoid old suggestions
       */
      provider.setProposals(combo.getItems());
    }
  }
}
