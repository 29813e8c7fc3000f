// Stand-in for the platform's tree speed search: installing it adds no behaviour here.
package com.intellij.ui;

import javax.swing.JTree;

public class TreeSpeedSearch {
  public static TreeSpeedSearch installOn(JTree tree) {
    return new TreeSpeedSearch();
  }
}
