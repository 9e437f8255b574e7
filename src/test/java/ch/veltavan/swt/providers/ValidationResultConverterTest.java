/*
 * Checks how ValidationResultConverter turns a validation result into underline StyleRanges.
 * Success gives no ranges, a message without a range underlines the whole text, and one with a
 * range underlines an end-exclusive span. The colour is red by default and follows
 * ValidationPreferences after an update.
 */
package ch.veltavan.swt.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.veltavan.swt.SwtTestSupport;
import ch.veltavan.swt.validation.ValidationPreferences;
import ch.veltavan.validation.Severity;
import ch.veltavan.validation.ValidationResult;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

/**
 * Validation results turned into underline ranges in the severity's colour.
 */
class ValidationResultConverterTest extends SwtTestSupport
{
  @Test
  void messagesBecomeErrorUnderlines()
  {
    assertNull(new ValidationResultConverter("hello", ValidationResult.SUCCESS).toStyleRanges());

    StyleRange whole = new ValidationResultConverter("hello", ValidationResult.error("wrong")).toStyleRanges()[0];
    assertEquals(0, whole.start);
    // For "hello" without a range, the underline covers 0 to 5.
    assertEquals(5, whole.length, "no range marks the whole text");

    StyleRange part = new ValidationResultConverter("hello", ValidationResult.error("wrong", 2, 5)).toStyleRanges()[0];
    assertEquals(2, part.start);
    // The range 2 to 5 gives start 2 and length 5 - 2 = 3.
    assertEquals(3, part.length, "the end is exclusive");
    assertEquals(display.getSystemColor(org.eclipse.swt.SWT.COLOR_RED), part.underlineColor);

    // The update sets a custom error colour and no image, and the next conversion picks the colour
    // up.
    ValidationPreferences.update(Severity.ERROR, new RGB(10, 20, 30), null);
    StyleRange custom = new ValidationResultConverter("hello", ValidationResult.error("wrong")).toStyleRanges()[0];
    assertEquals(new RGB(10, 20, 30), custom.underlineColor.getRGB());
    assertNull(ValidationPreferences.imageFor(Severity.ERROR));
    ValidationPreferences.disposeAll();
  }
}
