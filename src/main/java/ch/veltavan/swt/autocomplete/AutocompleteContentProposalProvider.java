/*
 * Supplies proposals to the autocomplete popup. Each request filters the current item array by a
 * case-insensitive substring match against the typed text, and wraps each hit together with its
 * position in that array. setProposals replaces the array, so the indices refer to whatever array
 * was set when getProposals ran.
 */
package ch.veltavan.swt.autocomplete;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

class AutocompleteContentProposalProvider implements IContentProposalProvider
{
  private String[] proposals = null;

  public AutocompleteContentProposalProvider(String[] proposals)
  {
    this.proposals = proposals;
  }

  public void setProposals(String[] proposals) {
    this.proposals = proposals;
  }

  @Override
  public IContentProposal[] getProposals(String contents, int position)
  {
    // The cursor position is ignored, and the whole text is matched.
    List<IContentProposal> contentProposals = getMatchingProposals(this.proposals, contents);
    return contentProposals.toArray(new IContentProposal[contentProposals.size()]);
  }

  private static List<IContentProposal> getMatchingProposals(String[] items, String searchString)
  {
    List<IContentProposal> proposals = new ArrayList<IContentProposal>();
    // Keeping i lets a caller select the matched item by position. An empty search string matches
    // every item, because every string contains the empty string.
    for (int i = 0; i < items.length; i++) {
      String item = items[i];
      if (contains(item, searchString)) {
        proposals.add(new AutocompleteContentProposal(item, i));
      }
    }
    return proposals;
  }

  private static boolean contains(String string, String searchString) {
    // Null becomes empty before lowercasing, so a null item matches only an empty or null search.
    string = StringUtils.defaultString(string).toLowerCase();
    searchString = StringUtils.defaultString(searchString).toLowerCase();
    return string.contains(searchString);
  }

  public static class AutocompleteContentProposal implements IContentProposal
  {
    private final String proposal;
    private final int index;

    private AutocompleteContentProposal(String proposal, int index) {
      this.proposal = proposal;
      this.index = index;
    }
    @Override
    public String getContent() {
      return proposal;
    }
    public int getIndex() {
      return index;
    }
    @Override
    public String getDescription() {
      return null;
    }
    @Override
    public String getLabel() {
      return null;
    }
    @Override
    public int getCursorPosition() {
      return proposal.length();
    }
  }

}
