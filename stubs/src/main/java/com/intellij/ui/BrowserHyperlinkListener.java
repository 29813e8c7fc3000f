// Stand-in for the platform's hyperlink listener that opens activated links in the browser (printed).
package com.intellij.ui;

import standin.Host;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class BrowserHyperlinkListener implements HyperlinkListener {
  public static final BrowserHyperlinkListener INSTANCE = new BrowserHyperlinkListener();

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      Host.INSTANCE.print("[browser] " + (e.getURL() != null ? e.getURL() : e.getDescription()));
    }
  }
}
