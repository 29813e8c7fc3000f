// Stand-in of the platform's kind of SDK.
package com.intellij.openapi.projectRoots;

public abstract class SdkType {
}
