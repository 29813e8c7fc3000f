/*
 * Strips the "taint." prefix from rule names for display and passes null through.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.presentation

import com.intellij.openapi.util.NlsSafe

object TaintRuleName {
  const val prefix: String = "taint."

  fun shorten(rule: String?): @NlsSafe String? = rule?.removePrefix(prefix)
}
