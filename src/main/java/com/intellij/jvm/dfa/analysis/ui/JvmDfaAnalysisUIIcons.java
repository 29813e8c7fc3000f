/*
 * Holds two static SVG icons, each loaded once during class initialization through the platform
 * IconManager.
 */
package com.intellij.jvm.dfa.analysis.ui;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class JvmDfaAnalysisUIIcons {

  @NotNull
  public static final Icon SourceIcon = load("icons/source-icon.svg", 822907587, 0);

  @NotNull
  public static final Icon TargetGoal = load("icons/target-goal.svg", 141024256, 0);

  @NotNull
  private static Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance()
      .loadRasterizedIcon(path, JvmDfaAnalysisUIIcons.class.getClassLoader(), cacheKey, flags);
  }
}
