// Stand-in for the platform's UI metrics: plain insets and empty borders at scale 1.
package com.intellij.util.ui;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import java.awt.Insets;

/**
 * Nothing is scaled here, while the platform multiplies the int values given to insets and empty
 * borders by the UI scale.
 */
public final class JBUI {
  public static Insets insets(int topBottom, int leftRight) { return new Insets(topBottom, leftRight, topBottom, leftRight); }

  public static Insets insetsRight(int right) { return new Insets(0, 0, 0, right); }

  public static final class Borders {
    public static Border empty() { return empty(0); }

    public static Border empty(int offset) { return new EmptyBorder(offset, offset, offset, offset); }

    public static Border empty(Insets insets) { return new EmptyBorder(insets); }
  }

  public static final class CurrentTheme {
    public static final class Toolbar {
      public static Insets verticalToolbarInsets() { return new Insets(2, 1, 2, 1); }

      public static Insets horizontalToolbarInsets() { return new Insets(1, 2, 1, 2); }
    }
  }
}
