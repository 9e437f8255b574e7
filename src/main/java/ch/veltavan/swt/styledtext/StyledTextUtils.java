package ch.veltavan.swt.styledtext;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;

/**
 * Utility class to format lines of a styled text
 */
public class StyledTextUtils {
  /**
   * Sets the font style for the beginning of all lines of a styled text to an alternative value.
   * <p>Example, instead of
   * <pre> ColorInfo - blue</pre>
   * <br>should be
   * <pre><b>ColorInfo</b> - blue</pre>
   * @param styledText
   * @param delimiter - character to end style range
   * @param fontStyle - alternative font style
   * @see {@link SWT#BOLD}, {@link SWT#ITALIC}, {@link SWT#NORMAL}
   */
  public static void setFontStyleToLineStarts(StyledText styledText, String delimiter, int fontStyle) {
    // One range per line, in line order; setStyleRanges replaces all ranges the widget already
    // has.
    StyleRange[] styleRanges = new StyleRange[styledText.getLineCount()];
    for (int lineNumber = 0; lineNumber < styledText.getLineCount(); lineNumber++) {
      StyleRange styleRange = new StyleRange();
      styleRange.start = styledText.getOffsetAtLine(lineNumber);
      String line = styledText.getLine(lineNumber);
      // The range covers the text before the first delimiter, e.g. "ColorInfo - blue" with " - "
      // gives length 9. A line without the delimiter, such as an empty one, gets an empty range.
      styleRange.length = Math.max(0, StringUtils.indexOf(line, delimiter));
      styleRange.fontStyle = fontStyle;
      styleRanges[lineNumber] = styleRange;
    }

    styledText.setStyleRanges(styleRanges);
  }

}
