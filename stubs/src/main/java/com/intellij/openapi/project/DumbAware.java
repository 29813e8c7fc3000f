// Stand-in: DumbAware marker.
package com.intellij.openapi.project;

public interface DumbAware {
}
