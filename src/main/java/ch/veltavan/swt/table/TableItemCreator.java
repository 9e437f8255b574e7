/*
 * Declares adding and removing consumers of ViewerRow objects; implementers decide when they are
 * called.
 */
package ch.veltavan.swt.table;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.ViewerRow;

public interface TableItemCreator {
  
  void addItemCreateListener(Consumer<ViewerRow> listener);
  
  void removeItemCreateListener(Consumer<ViewerRow> listener);
  
}
