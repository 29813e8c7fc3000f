package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.analysis.problemsView.toolWindow.ProblemsViewToolWindowUtils
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.jvm.dfa.analysis.ui.inspection.components.terminateTraceHighlighting
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisCounterCollector
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab.JBTabsWithDescription
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.application.ApplicationBundle
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.options.advanced.AdvancedSettingsConfigurable
import com.intellij.openapi.project.Project
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener

internal fun createContentManagerListener(project: Project): ContentManagerListener {
    return object : ContentManagerListener {
        override fun selectionChanged(event: ContentManagerEvent) {
            event.updateSecurityAnalysisContent()
        }

        override fun contentAdded(event: ContentManagerEvent) {
            super.contentAdded(event)
        }

        override fun contentRemoved(event: ContentManagerEvent) {
            if (event.content.component is SecurityAnalysisProblemTab) {
                removeSecurityAnalysisContent()
            }
        }

        /**
         * If the event concerns the Security Analysis content: on add, highlight the trace of the selected tab
         * and log the tab opening; on remove, stop trace highlighting.
         */
        private fun ContentManagerEvent.updateSecurityAnalysisContent() {
            val content = ProblemsViewToolWindowUtils.getContentById(project, SecurityAnalysisProblemTab.TAB_ID)
            val operation = this.operation
            if (this.content == content) {
                when (operation) {
                    ContentManagerEvent.ContentOperation.add -> {
                        (content.component.let { it as? SecurityAnalysisProblemTab })
                            ?.content.let { it as? JBTabsWithDescription }
                            ?.getSelectedTab().let { it as? DfaTracePanel }
                            ?.highlightSelectedTrace(project)
                        SecurityAnalysisCounterCollector.TAB_OPENED.log(project)
                    }

                    ContentManagerEvent.ContentOperation.remove -> {
                        terminateTraceHighlighting(project)
                    }

                    else -> {

                    }
                }
            }
        }

        /**
         * Disable Security Analysis tab and set [SecurityAnalysisProblemTab.isTabEnabled] to false.
         */
        private fun removeSecurityAnalysisContent() {
            if (SecurityAnalysisProblemTab.isTabEnabled) {
                sendSecurityAnalysisClosedNotification()
            }
            SecurityAnalysisProblemTab.isTabEnabled = false
            SecurityAnalysisCounterCollector.TAB_CLOSED.log(project)
            terminateTraceHighlighting(project)
        }

        private fun sendSecurityAnalysisClosedNotification() {
            val notification = NotificationGroupManager
                .getInstance()
                .getNotificationGroup("securityAnalysis.tab.closed")
                .createNotification(
                    UiDfaBundle.message("ui.security.analysis.tab.closed.notification.title"),
                    UiDfaBundle.message("ui.security.analysis.tab.closed.notification.message"),
                    NotificationType.INFORMATION
                )
                .addAction(
                    NotificationAction.createSimpleExpiring(
                        ApplicationBundle.message("settings.editor.general.appearance")
                    ) {
                        ShowSettingsUtil.getInstance()
                            .showSettingsDialog(
                                project,
                                AdvancedSettingsConfigurable::class.java
                            )
                    }
                )
            Notifications.Bus.notify(notification, project)
        }

    }
}
