package ch.veltavan.ivy.language;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * The languages that content can be written in.
 */
public final class LanguageRepository
{
  private LanguageRepository()
  {
  }

  /**
   * One locale per ISO 639 language known to the JVM.
   */
  public static List<Locale> allContentAvailable()
  {
    return Arrays.stream(Locale.getISOLanguages())
        .map(Locale::new)
        .collect(Collectors.toList());
  }
}
