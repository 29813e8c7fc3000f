// Stand-in: Application, app services, bus and threading.
package com.intellij.openapi.application;

import standin.Container;

import javax.swing.SwingUtilities;

public class Application extends Container {
  public void invokeLater(Runnable runnable) { SwingUtilities.invokeLater(runnable); }

  /**
   * Runs the task at once without taking the platform's read lock.
   */
  public void runReadAction(Runnable runnable) { runnable.run(); }

  public boolean isUnitTestMode() { return Boolean.getBoolean("idea.is.unit.test"); }
}
