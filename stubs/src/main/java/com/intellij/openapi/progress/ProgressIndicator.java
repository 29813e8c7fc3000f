// Stand-in for the platform's progress indicator.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void setText(String text);

  void setFraction(double fraction);

  boolean isCanceled();
}
