// Stand-in for the platform's thin splitter: a JSplitPane with a 1-pixel divider at the given proportion.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class OnePixelSplitter extends JSplitPane {
  private final float proportion;
  private boolean placed;

  public OnePixelSplitter(boolean vertical, float proportion) {
    super(vertical ? VERTICAL_SPLIT : HORIZONTAL_SPLIT);
    this.proportion = proportion;
    setResizeWeight(proportion);
    setDividerSize(1);
  }

  public JComponent getFirstComponent() { return (JComponent)getLeftComponent(); }

  public void setFirstComponent(JComponent c) { setLeftComponent(c); }

  public JComponent getSecondComponent() { return (JComponent)getRightComponent(); }

  public void setSecondComponent(JComponent c) { setRightComponent(c); }

  @Override
  public void doLayout() {
    if (!placed && getWidth() > 0 && getHeight() > 0) {
      placed = true;
      setDividerLocation((double)proportion);
    }
    super.doLayout();
  }
}
