/*
 * Offers a single file to AWT data transfer under the file-list flavor only; getTransferData wraps
 * the file in a one-element list and rejects any other flavor with UnsupportedFlavorException.
 */
package ch.veltavan.swt.dialogs;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.List;

/**
 * Puts one file on the clipboard as a file list.
 */
class FileTransferable implements Transferable
{
  private final File file;

  FileTransferable(File file)
  {
    this.file = file;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {DataFlavor.javaFileListFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return DataFlavor.javaFileListFlavor.equals(flavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (!isDataFlavorSupported(flavor))
    {
      throw new UnsupportedFlavorException(flavor);
    }
    // List.of throws on a null element, so a null file fails here rather than at construction.
    return List.of(file);
  }
}
