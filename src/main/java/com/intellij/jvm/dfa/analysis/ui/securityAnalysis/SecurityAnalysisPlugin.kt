/*
 * Answers questions about the security analysis plugin and the project it runs in. It reports
 * whether the plugin is installed and enabled, whether the taint inspection is on in the project's
 * current inspection profile, and whether the taint annotator inspection is registered. It also
 * reports whether the project SDK is a Java SDK. Plugin state is looked up through
 * PluginManagerCore on each access and is never cached here.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis

import com.intellij.codeInsight.daemon.HighlightDisplayKey
import com.intellij.codeInspection.InspectionProfile
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.JavaSdk
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.profile.codeInspection.InspectionProjectProfileManager

object SecurityAnalysisPlugin {
  const val PLUGIN_ID: String = "com.intellij.jvm.dfa.analysis"
  /**
   * Lazy, so the bundle message is resolved on first use rather than when the object loads.
   */
  val DOCUMENTATION_URL: Lazy<String> = lazy { UiDfaBundle.message("ui.security.analysis.documentation.plugin.url") }

  val installed: Boolean
    get() = securityAnalysisPlugin != null

  /**
   * A plugin that is not installed counts as disabled.
   */
  val enabled: Boolean
    get() = securityAnalysisPlugin?.isEnabled ?: false

  val pluginID: PluginId
    get() = PluginId.getId(PLUGIN_ID)
  val securityAnalysisPlugin: IdeaPluginDescriptor?
    get() = PluginManagerCore.getPlugin(pluginID)

  fun isTaintInspectionEnabled(project: Project): Boolean {
    val inspectionProfile: InspectionProfile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile()
    return isTaintInspectionEnabled(inspectionProfile)
  }

  private fun isTaintInspectionEnabled(inspectionProfile: InspectionProfile): Boolean {
    // The inspection is looked up by a short name taken from the bundle; HighlightDisplayKey.find
    // returns null when no tool with that name is registered.
    val key = HighlightDisplayKey.find(UiDfaBundle.message("ui.security.analysis.taint.analysis.inspection.short.name"))
    return inspectionProfile.isToolEnabled(key)
  }

  fun isTaintAnnotatorExists(): Boolean {
    return HighlightDisplayKey.find(UiDfaBundle.message("ui.security.analysis.taint.annotator.inspection.short.name")) != null
  }

  /**
   * Analysis can run only when the taint inspection is enabled and the project SDK is a Java SDK.
   */
  fun canRunTaintAnalysis(project: Project): Boolean {
    return isTaintInspectionEnabled(project) && hasConfiguredJavaSdk(project)
  }

  fun hasConfiguredJavaSdk(project: Project): Boolean {
    // A missing project SDK yields a null type and so false, as does any non-Java SDK type.
    return when (ProjectRootManager.getInstance(project).projectSdk?.sdkType) {
      is JavaSdk -> true
      else -> false
    }
  }
}
