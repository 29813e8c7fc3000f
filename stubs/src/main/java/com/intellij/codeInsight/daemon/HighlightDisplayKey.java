// Stand-in of the platform's key of a registered inspection.
package com.intellij.codeInsight.daemon;

import standin.Inspections;

public final class HighlightDisplayKey {
  private final String shortName;

  private HighlightDisplayKey(String shortName) {
    this.shortName = shortName;
  }

  public static HighlightDisplayKey find(String shortName) {
    // Makes a new key on each call, where the platform returns the one key registered for the
    // name.
    return Inspections.INSTANCE.tool(shortName) == null ? null : new HighlightDisplayKey(shortName);
  }

  public String getShortName() {
    return shortName;
  }
}
