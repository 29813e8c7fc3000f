// Stand-in: Disposable.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
