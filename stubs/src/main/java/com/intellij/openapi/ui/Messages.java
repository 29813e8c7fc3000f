// Stand-in for the platform's message dialogs: prints the dialog instead of showing it.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import standin.Host;

public final class Messages {
  private Messages() {
  }

  public static void showErrorDialog(Project project, String message, String title) {
    Host.INSTANCE.print("[dialog] " + title + ": " + message);
  }
}
