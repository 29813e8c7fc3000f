// Stand-in for the platform's per-editor settings: kept values only, the text area draws no gutter.
package com.intellij.openapi.editor;

/**
 * Values are only stored; unlike a platform editor, changing them alters nothing on screen.
 */
public class EditorSettings {
  private boolean foldingOutlineShown = true, autoCodeFoldingEnabled = true, lineMarkerAreaShown = true;
  private boolean gutterIconsShown = true, leadingWhitespaceShown;
  private int additionalColumnsCount, additionalLinesCount;

  public boolean isFoldingOutlineShown() { return foldingOutlineShown; }
  public void setFoldingOutlineShown(boolean value) { foldingOutlineShown = value; }

  public boolean isAutoCodeFoldingEnabled() { return autoCodeFoldingEnabled; }
  public void setAutoCodeFoldingEnabled(boolean value) { autoCodeFoldingEnabled = value; }

  public boolean isLineMarkerAreaShown() { return lineMarkerAreaShown; }
  public void setLineMarkerAreaShown(boolean value) { lineMarkerAreaShown = value; }

  public boolean isGutterIconsShown() { return gutterIconsShown; }
  public void setGutterIconsShown(boolean value) { gutterIconsShown = value; }

  public boolean isLeadingWhitespaceShown() { return leadingWhitespaceShown; }
  public void setLeadingWhitespaceShown(boolean value) { leadingWhitespaceShown = value; }

  public int getAdditionalColumnsCount() { return additionalColumnsCount; }
  public void setAdditionalColumnsCount(int value) { additionalColumnsCount = value; }

  public int getAdditionalLinesCount() { return additionalLinesCount; }
  public void setAdditionalLinesCount(int value) { additionalLinesCount = value; }
}
