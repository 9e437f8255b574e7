package ch.veltavan.swt.widgets;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Adds hyperlink support to StyledText.
 */
public class StyledLinkText extends StyledText 
{
  private static final RGB LINK_FOREGROUND = new RGB(0,51,153);

  private final List<StyleLinkRange> fStyleLinkRanges = new ArrayList<>();
  /**
   * Pixel bounds of each link range, built lazily. Null means stale; it is rebuilt on the next
   * mouse event. Every paint, as after a scroll or resize, makes it stale.
   */
  private Map<StyleLinkRange, Rectangle> hoovers;
  private Cursor cursorHand;
  private Color fLinkColor;

  public StyledLinkText(Composite parent, int style) 
  {
    super(parent, style);
    cursorHand = new Cursor(getDisplay(), SWT.CURSOR_HAND);
    fLinkColor = new Color(getDisplay(), LINK_FOREGROUND);
    addDisposeListener(e ->
    {
      cursorHand.dispose();
      fLinkColor.dispose();
    });
    addPaintListener(e -> hoovers = null);

    addMouseMoveListener(e -> 
    {
      // Hand cursor while over any link, default cursor everywhere else.
      for (Entry<StyleLinkRange, Rectangle> entry : getHoovers().entrySet()) 
      {
        Rectangle textBounds = entry.getValue();
        if (textBounds.contains(e.x, e.y)) 
        {
          setCursor(cursorHand);
          return;
        }
      }
      setCursor(null);
    });

    addMouseListener(new MouseAdapter() 
    {
      @Override
      public void mouseDoubleClick(MouseEvent e) 
      {
        // Links react to double-click only; a single click fires nothing.
        fireLinkPressed(e);
      }
    });
  }

  private void fireLinkPressed(MouseEvent e) 
  {
    // The first link that contains the point wins, so one click sends at most one Selection event.
    for(Entry<StyleLinkRange, Rectangle> entry : getHoovers().entrySet()) 
    {
      Rectangle textBounds = entry.getValue();
      if (textBounds.contains(e.x, e.y)) 
      {
        StyleLinkRange styleLinkRange = entry.getKey();
        String actionCommand = styleLinkRange.actionCommand;
        Event event = new Event();
        event.text = actionCommand;
        notifyListeners(SWT.Selection, event);
        break;
      }
    }
  }

  private Map<StyleLinkRange, Rectangle> getHoovers()
  {
    if (hoovers == null)
    {
      hoovers = new Hashtable<>();
      for (StyleLinkRange range : fStyleLinkRanges) 
      {
        // Bounds depend on the current text layout and scroll position, so the cache must be
        // dropped whenever the text or styles change or the widget scrolls or resizes.
        Rectangle textBounds = getTextBounds(range.start, range.start+range.length-1);
        hoovers.put(range, textBounds);
      }
    }
    return hoovers;
  }

  @Override
  public void setStyleRange(StyleRange range)
  {
    // Any style change can move link text, so the cached bounds are discarded first.
    if (hoovers != null)
    {
      hoovers.clear();
    }
    hoovers = null;
    if (range instanceof StyleLinkRange)
    {
      StyleLinkRange styleLinkRange = (StyleLinkRange)range;
      // Link ranges always get underline and the link colour, overriding values set by the caller.
      styleLinkRange.underline = true;
      styleLinkRange.foreground = fLinkColor;
      fStyleLinkRanges.add(styleLinkRange);
    }
    super.setStyleRange(range);
  }

  @Override
  public void setText(String text)
  {
    // New text moves every position and drops every style; its links go with them, and cached
    // bounds are invalidated after the text is set.
    super.setText(text);
    fStyleLinkRanges.clear();
    if (hoovers != null)
    {
      hoovers.clear();
    }
    hoovers = null;
  }

}
