/*
 * Enables the already installed security analysis plugin, then opens a restart-required tab and
 * posts a notification through the shared helper in the install action file.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class SecurityAnalysisPluginEnableAction : AnAction() {

    override fun actionPerformed(e: AnActionEvent) {
        PluginManagerCore.enablePlugin(SecurityAnalysisPlugin.pluginID)
        val notificationContent = UiDfaBundle.message("ui.security.analysis.enable.success.notification.message")
        // The non-null assertion depends on update, which shows the action only when a project is
        // present.
        createRestartRequiredTab(e.project!!, notificationContent)
    }

    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        // The action is offered only when the plugin is installed but disabled, so it never
        // appears alongside the install action, which needs the plugin to be absent.
        e.presentation.isEnabledAndVisible =
            e.project != null && SecurityAnalysisPlugin.installed && !SecurityAnalysisPlugin.enabled
    }

    companion object {
        const val ACTION_ID: String = "SecurityAnalysis.EnablePluginAction"
    }
}
