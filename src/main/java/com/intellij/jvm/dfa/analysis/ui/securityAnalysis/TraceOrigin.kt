/*
 * Where an opened trace came from, logged with TRACE_OPENED: a scratch file or an ordinary file.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis

enum class TraceOrigin {
  SCRATCH,
  FILE,
}
