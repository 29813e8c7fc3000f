@file:JvmName("SecurityAnalysisPluginInstallActionKt")

package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.jvm.dfa.analysis.ui.securityAnalysisProjectScope
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun createRestartRequiredTab(project: Project, notificationContent: String) {
    val scope = project.securityAnalysisProjectScope

    scope.launch(Dispatchers.Default) {
        SecurityAnalysisProblemTab.createNewTab(project, installed = true, restartRequired = true)
        SecurityAnalysisProblemTab.selectTab(project)
    }

    val notification = NotificationGroupManager.getInstance()
        .getNotificationGroup("securityAnalysis.install")
        .createNotification(
            UiDfaBundle.message("ui.security.analysis.install.success.notification.title"),
            notificationContent,
            NotificationType.INFORMATION,
        )
    Notifications.Bus.notify(notification, project)
}
