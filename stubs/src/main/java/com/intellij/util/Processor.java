// Stand-in for the platform's processor callback: returns false to stop.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
