/*
 * Installs the security analysis plugin in a background task and reports the outcome on the event
 * dispatch thread. The action only creates an installer and starts it. The installer finds a
 * descriptor for the plugin ID across marketplace and custom repositories, downloads and installs
 * it, then hands off to a success or error handler through invokeLater. Its state flow goes from
 * BEGIN to INSTALLING on start, back to BEGIN on any failure, and to END on success. A progress
 * indicator delegate mirrors the task's fraction as a percentage.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.ide.IdeBundle
import com.intellij.ide.plugins.PluginEnabler
import com.intellij.ide.plugins.PluginInstallOperation
import com.intellij.ide.plugins.PluginNode
import com.intellij.ide.plugins.RepositoryHelper
import com.intellij.ide.plugins.marketplace.MarketplaceRequests
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisCounterCollector
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab
import com.intellij.jvm.dfa.analysis.ui.securityAnalysisProjectScope
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.getApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import javax.swing.JLabel
import kotlinx.coroutines.launch

class SecurityAnalysisPluginInstallAction : AnAction() {

    override fun actionPerformed(e: AnActionEvent) {
        // Without a project there is no task owner, so the action returns without logging or
        // changing any state.
        val project = e.project ?: return
        val installer = SecurityAnalysisPluginInstaller()
        installer.install(project)
    }

    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        val project = e.project
        // Hidden once the plugin is installed, which leaves the enable action to handle the
        // installed-but-disabled case.
        e.presentation.isEnabledAndVisible = e.getData(CommonDataKeys.PROJECT) != null && project != null
                && !SecurityAnalysisPlugin.installed
    }

    companion object {
        const val ACTION_ID: String = "SecurityAnalysis.InstallPluginAction"
    }

    /**
     * A fresh installer is made per action call, so its label, state flow and indicator belong to
     * that single attempt.
     */
    class SecurityAnalysisPluginInstaller {
        val progressState: JLabel = JLabel()
        private val progressFlow = MutableStateFlow(0)

        val progressIndicator = MyProgressIndicator()
        /**
         * Starts at BEGIN; only install and the two handlers below change it.
         */
        val state = MutableStateFlow(State.BEGIN)

        init {
            progressState.text = UiDfaBundle.message("ui.security.analysis.install.progress.message")
            progressFlow.value = 0
        }

        fun install(project: Project) {
            // The start event is logged before the state changes or any network work begins.
            SecurityAnalysisCounterCollector.PLUGIN_INSTALLATION_STARTED_VIA_TAB.log(project)
            state.value = State.INSTALLING
            // The task body runs off the event dispatch thread, so every label update and handler
            // call inside it goes through invokeLater; both handlers assert they are on the event
            // dispatch thread.
            ProgressManager.getInstance().run(object : Task.Backgroundable(
                project,
                UiDfaBundle.message("ui.security.analysis.install.notificationGroup")
            ) {
                override fun run(indicator: ProgressIndicator) {
                    (indicator as AbstractProgressIndicatorExBase).addStateDelegate(progressIndicator)
                    val pluginID = SecurityAnalysisPlugin.pluginID

                    // query marketplace for newest compatible plugin version
                    var marketplacePlugins: List<PluginNode>?
                    var customPlugins: List<PluginNode>
                    // Stays null when no merged descriptor carries the plugin ID, which leads to
                    // the not-found branch below.
                    var pluginDescriptor: PluginNode? = null
                    try {
                        // A failure in either repository lookup or in the merge falls to the
                        // generic catch and is reported as a loading-stage error.
                        marketplacePlugins = MarketplaceRequests.loadLastCompatiblePluginDescriptors(setOf(pluginID), throwExceptions = true)
                        customPlugins = RepositoryHelper.loadPluginsFromCustomRepositories(indicator)
                        val allDownloadDescriptors = RepositoryHelper.mergePluginsFromRepositories(
                            marketplacePlugins,
                            customPlugins,
                            true
                        )

                        // extract the plugin descriptor
                        for (descriptor in allDownloadDescriptors) {
                            // The first descriptor matching the ID wins; later duplicates are
                            // ignored.
                            if (descriptor.pluginId == pluginID) {
                                pluginDescriptor = descriptor
                                break
                            }
                        }
                    } catch (e: ProcessCanceledException) {
                        // Cancellation is rethrown so the task can end as cancelled instead of
                        // showing an error dialog.
                        throw e
                    } catch (e: Exception) {
                        // loadingStage and showError are both true, so the dialog shows the
                        // exception's text.
                        getApplication().invokeLater { onSecurityAnalysisInstallError(project, true, true, e) }
                        return
                    }

                    if (pluginDescriptor == null) {
                        // A missing descriptor gets its own event and dialog instead of the error
                        // handler, though it also resets state to BEGIN.
                        SecurityAnalysisCounterCollector.PLUGIN_NOT_FOUND_ON_MARKETPLACE_VIA_TAB.log(project)
                        getApplication().invokeLater {
                            Messages.showErrorDialog(
                                project,
                                UiDfaBundle.message("ui.security.analysis.install.failure.message"),
                                UiDfaBundle.message("ui.security.analysis.download.failure.message")
                            )
                            state.value = State.BEGIN
                        }
                        return
                    }
                    getApplication().invokeLater {
                        progressState.text = UiDfaBundle.message("ui.security.analysis.install.progress.message")
                    }

                    // actually download the plugin
                    val operation = PluginInstallOperation(
                        listOf(pluginDescriptor),
                        customPlugins, PluginEnabler.HEADLESS, indicator
                    )
                    // The custom repository list is passed along with the single chosen
                    // descriptor, and the operation reports progress on the task's indicator.
                    try {
                        operation.run()
                    } catch (e: ProcessCanceledException) {
                        throw e
                    } catch (e: Exception) {
                        // A dialog appears only if the operation has not already shown its own
                        // errors; loadingStage is false, so it shows the generic failure message.
                        getApplication().invokeLater {
                            onSecurityAnalysisInstallError(
                                project,
                                false,
                                !operation.isShownErrors,
                                e
                            )
                        }
                        return
                    }
                    // run can return normally without success; that path reuses the error handler
                    // with a null exception.
                    getApplication().invokeLater {
                        if (operation.isSuccess) onSecurityAnalysisInstallSuccess(project)
                        else onSecurityAnalysisInstallError(
                            project,
                            false,
                            !operation.isShownErrors,
                            null
                        )
                    }
                }
            })
        }

        /**
         * Inner, so fraction updates write into the owning installer's progressFlow.
         */
        inner class MyProgressIndicator : AbstractProgressIndicatorExBase() {
            /**
             * Volatile so a write from another thread is seen by the task thread that polls
             * isCanceled.
             */
            @Volatile
            var cancelled = false

            override fun setFraction(fraction: Double) {
                // Converts to a whole percentage by truncation, e.g. 0.456 becomes 45.
                progressFlow.value = (fraction * 100).toInt()
            }

            override fun isCancelable(): Boolean = true

            override fun isCanceled(): Boolean = cancelled
        }

        @RequiresEdt
        fun onSecurityAnalysisInstallSuccess(project: Project) {
            // Runtime check behind the annotation; a call from the task thread fails here instead
            // of touching the UI.
            ThreadingAssertions.assertEventDispatchThread()
            SecurityAnalysisCounterCollector.PLUGIN_INSTALLED_VIA_TAB.log(project)
            val notificationContent = UiDfaBundle.message("ui.security.analysis.install.success.notification.message")
            createRestartRequiredTab(project, notificationContent)
            state.value = State.END
        }

        @RequiresEdt
        fun onSecurityAnalysisInstallError(project: Project, loadingStage: Boolean, showError: Boolean, e: Exception?) {
            ThreadingAssertions.assertEventDispatchThread()
            SecurityAnalysisCounterCollector.PLUGIN_INSTALLATION_FAILURE_VIA_TAB.log(project)
            if (showError) {
                // A null exception is shown as the IDE's generic unknown-error text.
                val message = if (e != null) e.toString() else IdeBundle.message("unknown.error")

                if (loadingStage) {
                    Messages.showErrorDialog(
                        project, message,
                        UiDfaBundle.message("ui.security.analysis.install.failure.title")
                    )
                } else {
                    Messages.showErrorDialog(
                        project,
                        UiDfaBundle.message("ui.security.analysis.install.failure.message"),
                        UiDfaBundle.message("ui.security.analysis.install.failure.title"),
                    )
                }
            }
            // Reset happens whether or not a dialog was shown.
            state.value = State.BEGIN
        }

        enum class State {
            BEGIN, INSTALLING, END
        }
    }
}

/**
 * Shared by the enable action and the installer's success handler, so both end with the same tab
 * and notification.
 */
fun createRestartRequiredTab(project: Project, notificationContent: String) {
    val scope = project.securityAnalysisProjectScope

    // Tab creation and selection run in a project-scoped coroutine on the Default dispatcher, so
    // this function returns, and the notification is posted, without waiting for the tab.
    scope.launch(Dispatchers.Default) {
        SecurityAnalysisProblemTab.createNewTab(project, installed = true, restartRequired = true)
        SecurityAnalysisProblemTab.selectTab(project)
    }

    // The title is fixed, and only the body text comes from the caller.
    val notification = NotificationGroupManager.getInstance()
        .getNotificationGroup("securityAnalysis.install")
        .createNotification(
            UiDfaBundle.message("ui.security.analysis.install.success.notification.title"),
            notificationContent,
            NotificationType.INFORMATION,
        )
    Notifications.Bus.notify(notification, project)
}
