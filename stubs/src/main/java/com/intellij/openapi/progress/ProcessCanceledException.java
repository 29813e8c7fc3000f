// Stand-in for the platform's exception that ends a cancelled task.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
}
