// Stand-in for the platform's side of a border.
package com.intellij.ui;

public enum Side { TOP, LEFT }
