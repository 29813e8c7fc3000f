// Stand-in for the platform's text effect kinds (no effect is drawn here).
package com.intellij.openapi.editor.markup;

public enum EffectType {
}
