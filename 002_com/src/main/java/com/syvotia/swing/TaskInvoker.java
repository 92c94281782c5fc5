/*
 * Package-private callback that receives one Task to invoke.
 */
package com.syvotia.swing;

interface TaskInvoker {

  public void invoke(Task task);
}
