// Stand-in for the platform's colored label: an icon and appended text fragments, painted in their colors.
package com.intellij.ui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class SimpleColoredComponent extends JComponent {
  private final List<String> fragments = new ArrayList<>();
  private final List<SimpleTextAttributes> attributes = new ArrayList<>();
  private Icon icon;

  public SimpleColoredComponent() {
    setFont(UIManager.getFont("Label.font"));
    setForeground(Color.BLACK);
  }

  public void append(String fragment) { append(fragment, null); }

  public void append(String fragment, SimpleTextAttributes attrs) {
    fragments.add(fragment);
    attributes.add(attrs);
  }

  public void clear() {
    fragments.clear();
    attributes.clear();
  }

  public Icon getIcon() { return icon; }

  public void setIcon(Icon icon) { this.icon = icon; }

  public String getText() { return String.join("", fragments); }

  private int textX() { return icon == null ? 0 : icon.getIconWidth() + 2; }

  @Override
  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    return new Dimension(textX() + fm.stringWidth(getText()), Math.max(fm.getHeight(), icon == null ? 0 : icon.getIconHeight()));
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (icon != null) icon.paintIcon(this, g, 0, 0);
    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();
    int x = textX();
    for (int i = 0; i < fragments.size(); i++) {
      // Only the foreground color of the attributes is used; the platform also paints their style,
      // such as bold or italic.
      SimpleTextAttributes a = attributes.get(i);
      g.setColor(a != null && a.getFgColor() != null ? a.getFgColor() : getForeground());
      g.drawString(fragments.get(i), x, fm.getAscent());
      x += fm.stringWidth(fragments.get(i));
    }
  }
}
