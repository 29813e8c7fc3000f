// Stand-in for the platform's DataContext: data looked up by key.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  <T> T getData(DataKey<T> key);
}
