// Stand-in for the platform's ordered highlight severities.
package com.intellij.lang.annotation;

public class HighlightSeverity implements Comparable<HighlightSeverity> {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity(10);
  public static final HighlightSeverity WARNING = new HighlightSeverity(200);

  private final int value;

  private HighlightSeverity(int value) {
    this.value = value;
  }

  @Override
  public int compareTo(HighlightSeverity other) {
    return Integer.compare(value, other.value);
  }
}
