// Stand-in: Logger, errors to stderr.
package com.intellij.openapi.diagnostic;

public final class Logger {
  private final String category;

  private Logger(String category) { this.category = category; }

  public static Logger getInstance(String category) { return new Logger(category); }

  public void error(String message) { System.err.println("ERROR " + category + ": " + message); }
}
