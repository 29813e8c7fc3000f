// Stand-in for the platform's DataKey: a typed key of a data context, compared by identity.
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
  private DataKey() {
  }

  public static <T> DataKey<T> create(String name) {
    return new DataKey<>();
  }
}
