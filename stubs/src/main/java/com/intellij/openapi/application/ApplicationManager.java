// Stand-in: ApplicationManager.
package com.intellij.openapi.application;

import standin.Host;

public final class ApplicationManager {
  public static Application getApplication() { return Host.INSTANCE.getApplication(); }
}
