// Stand-in of the platform's wrapper of a registered inspection tool with its short name.
package com.intellij.codeInspection.ex;

public class InspectionToolWrapper<T, E> {
  private final String shortName;
  private final T tool;

  public InspectionToolWrapper(String shortName, T tool) {
    this.shortName = shortName;
    this.tool = tool;
  }

  public String getShortName() {
    return shortName;
  }

  public T getTool() {
    return tool;
  }
}
