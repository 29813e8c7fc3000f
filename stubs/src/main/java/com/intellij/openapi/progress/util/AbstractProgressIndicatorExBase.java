// Stand-in for the platform's progress indicator base: forwards text and fraction to its state delegates.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbstractProgressIndicatorExBase implements ProgressIndicator {
  private final List<ProgressIndicator> delegates = new CopyOnWriteArrayList<>();

  public void addStateDelegate(ProgressIndicator delegate) {
    delegates.add(delegate);
  }

  @Override
  public void setText(String text) {
    for (ProgressIndicator d : delegates) d.setText(text);
  }

  @Override
  public void setFraction(double fraction) {
    for (ProgressIndicator d : delegates) d.setFraction(fraction);
  }

  public boolean isCancelable() {
    return false;
  }

  /**
   * Always false, with no way to cancel, unlike the platform's indicator.
   */
  @Override
  public boolean isCanceled() {
    return false;
  }
}
