// Stand-in of the platform's SDK of a project.
package com.intellij.openapi.projectRoots;

public class Sdk {
  private final SdkType sdkType;

  public Sdk(SdkType sdkType) {
    this.sdkType = sdkType;
  }

  public SdkType getSdkType() {
    return sdkType;
  }
}
