/*
 * Implements both document listener callbacks as empty methods, so a subclass overrides only the
 * one it needs.
 */
package ch.veltavan.swt.adapters;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

public class DocumentListenerAdapter implements IDocumentListener
{
  @Override
  public void documentAboutToBeChanged(DocumentEvent event)
  {}

  @Override
  public void documentChanged(DocumentEvent event)
  {}
}
