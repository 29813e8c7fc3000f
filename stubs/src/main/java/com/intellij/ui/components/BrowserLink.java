// Stand-in for the platform's browser link: a button whose click opens the url in the browser (printed).
package com.intellij.ui.components;

import standin.Host;

import javax.swing.JButton;

public class BrowserLink extends JButton {
  public BrowserLink(String text, String url) {
    super(text);
    addActionListener(e -> Host.INSTANCE.print("[browser] " + url));
  }
}
