package ch.veltavan.swt.providers;

import ch.veltavan.swt.validation.ValidationPreferences;
import ch.veltavan.validation.ValidationMessage;
import ch.veltavan.validation.ValidationResult;

import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

/**
 * Converts a validation message to inline style ranges that can be applied in a 
 * StyledTextViewer.
 *
 */
public class ValidationResultConverter
{
  private final int textLength;
  private final ValidationResult result;
  
  /**
   * New validation result that can be converted to a style range
   * @param text validation input that has to match relative offsets of the result
   * @param result the validation result
   */
  public ValidationResultConverter(String text, ValidationResult result)
  {
    // Only the length is kept, so text must not be null. Message offsets are taken relative to
    // this text.
    this.textLength = text.length();
    this.result = result;
  }

  /**
   * Converts the validation results into styleRanges in SWT.
   *
   * @return Null if result is a success.
   */
  public StyleRange[] toStyleRanges()
  {
    // Null rather than an empty array, so callers can clear existing ranges with it.
    if (result.isSuccess())
    {
      return null;
    }
    StyleRange[] ranges = result.messages()
            .stream()
            .map(this::toStyleRange)
            .toArray(StyleRange[]::new);
    return removeIntersections(ranges);
  }
  
  private StyleRange toStyleRange(ValidationMessage message)
  {
    int start = message.start;
    int end = message.end;
    // A start and end of 0 means the message covers the whole text: for "hello" the range is start
    // 0, length 5.
    if (start == 0 && end == 0)
    {
      end = this.textLength; // no range given: mark the whole text
    }

    // The end is exclusive: start 2 and end 5 give length 3.
    StyleRange messageStyle = new StyleRange(start, end - start, null, null);
    messageStyle.underlineStyle = SWT.UNDERLINE_ERROR;
    messageStyle.underline = true;
    messageStyle.underlineColor = ValidationPreferences.colorFor(message.severity);
    return messageStyle;
  }

  /**
   * Removes all intersecting StyleRanges in the StyleRange Array. The first of overlapping
   * ranges will be kept.
   *
   * @param ranges All StyleRanges that needs to be checked and eventually get removed.
   * @return The Array of StyleRanges without any intersections. Order of the StyleRange objects
   *         stays the same.
   */
  private static StyleRange[] removeIntersections(StyleRange[] ranges)
  {
    // A range is kept only if no earlier range in the array overlaps it, so the first of any
    // overlapping ranges wins.
    return Stream.of(ranges)
            .filter(rangeToKill -> doesNotOverlap(rangeToKill, ranges))
            .toArray(StyleRange[]::new);
  }

  private static boolean doesNotOverlap(StyleRange rangeToKill, StyleRange[] ranges)
  {
    // takeWhile compares by identity, so only ranges before this one in the array are checked,
    // never the range itself.
    return Stream.of(ranges)
            .takeWhile(range -> range != rangeToKill)
            .noneMatch(range -> doesOverlap(range, rangeToKill));
  }

  /**
   * Returns true if two style range overlaps.
   *
   * @param range1
   * @param range2
   * @return
   */
  private static boolean doesOverlap(StyleRange range1, StyleRange range2)
  {
    final int end1 = range1.start + range1.length;
    final int end2 = range2.start + range2.length;

    // The end is compared inclusively, so touching ranges count as overlapping: 0..3 and 3..5
    // overlap and the second is dropped.
    if (range1.start >= range2.start && range1.start <= end2)
    {
      return true;
    }
    else if (range2.start >= range1.start && range2.start <= end1)
    {
      return true;
    }
    return false;

  }
}
