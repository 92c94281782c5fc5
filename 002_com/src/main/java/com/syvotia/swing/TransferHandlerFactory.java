/*
 * Returns a FileTransferHandler only for a JListView asked to transfer File; every other component
 * or class gets null.
 */
package com.syvotia.swing;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class TransferHandlerFactory {

  private TransferHandlerFactory() {
  }

  public static TransferHandler createTransferHandler(JComponent comp, Class clazz) {
 
    if (clazz == File.class) {
      if (comp instanceof JListView) {
        JListView lv = (JListView) comp;
        return new FileTransferHandler(lv);
      }
    }
    return null;
  }
}
