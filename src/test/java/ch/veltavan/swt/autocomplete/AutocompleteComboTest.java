/*
 * Checks which items an AutocompleteContentProposalProvider offers for typed text. It offers every
 * item that contains the text in any case, each with its index in the item array, all items for
 * empty text, and the new items after setProposals.
 */
package ch.veltavan.swt.autocomplete;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.veltavan.swt.autocomplete.AutocompleteContentProposalProvider.AutocompleteContentProposal;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The proposals offered while typing in an AutocompleteCombo.
 */
class AutocompleteComboTest
{
  @Test
  void proposesEveryItemContainingTheTextIgnoringCase()
  {
    AutocompleteContentProposalProvider provider = new AutocompleteContentProposalProvider(new String[] {"Zurich", "Bern", "Lucerne"});
    // "ER" matches Bern at index 1 and Lucerne at index 2, but not Zurich.
    assertEquals(List.of("Bern@1", "Lucerne@2"), proposals(provider, "ER"));
    assertEquals(3, proposals(provider, "").size());
    provider.setProposals(new String[] {"Basel"});
    assertEquals(List.of("Basel@0"), proposals(provider, "s"));
  }

  private static List<String> proposals(AutocompleteContentProposalProvider provider, String text)
  {
    // Content and index are joined as "content@index", so one list comparison checks both.
    return Arrays.stream(provider.getProposals(text, 0))
        .map(p -> p.getContent() + "@" + ((AutocompleteContentProposal) p).getIndex())
        .collect(Collectors.toList());
  }
}
