// Stand-in for the platform's icon set: the icons the plugin reads, each a blank 16x16 image.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class AllIcons {
  private static Icon blank() { return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)); }

  public static final class Actions {
    public static final Icon Close = blank();
    public static final Icon CloseHovered = blank();
    public static final Icon TraceOver = blank();
  }

  public static final class FileTypes {
    public static final Icon Text = blank();
  }

  public static final class Toolwindows {
    public static final Icon ToolWindowAnalyzeDataflow = blank();
  }
}
