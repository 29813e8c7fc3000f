// Stand-in of the platform's highlight type of an inspection problem.
package com.intellij.codeInspection;

public enum ProblemHighlightType { WARNING, INFORMATION }
