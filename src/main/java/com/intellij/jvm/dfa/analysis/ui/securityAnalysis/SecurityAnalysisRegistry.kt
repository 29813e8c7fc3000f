/*
 * Reads the registry flag recording whether the security analysis window has been shown.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis

import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue

@Suppress("CompanionObjectInExtension")
object SecurityAnalysisRegistry {
  /**
   * Custom getters look up the registry entry again on every access instead of caching it.
   */
  val windowShownKey: RegistryValue get() = Registry.get("jvm.dfa.analysis.ui.security.analysis.window.was.shown")
  val windowShown: Boolean get() = windowShownKey.asBoolean()
}
