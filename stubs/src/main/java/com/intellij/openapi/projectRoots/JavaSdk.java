// Stand-in of the platform's Java SDK kind.
package com.intellij.openapi.projectRoots;

public final class JavaSdk extends SdkType {
  private static final JavaSdk INSTANCE = new JavaSdk();

  public static JavaSdk getInstance() {
    return INSTANCE;
  }
}
