// Stand-in for the platform's restart dialog: prints and records the restart request.
package com.intellij.util.ui;

import standin.Host;

public final class RestartDialogImpl {
  private RestartDialogImpl() {
  }

  public static void restartWithConfirmation() {
    Host.INSTANCE.print("[restart] requested");
  }
}
