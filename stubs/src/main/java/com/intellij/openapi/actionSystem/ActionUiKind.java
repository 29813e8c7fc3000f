// Stand-in for the platform's ActionUiKind.
package com.intellij.openapi.actionSystem;

public enum ActionUiKind { NONE }
