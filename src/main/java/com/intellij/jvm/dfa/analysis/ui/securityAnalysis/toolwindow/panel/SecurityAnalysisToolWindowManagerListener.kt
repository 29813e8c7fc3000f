/*
 * Keeps DFA trace highlighting in step with the Problems View tool window. On each tool window
 * state change it compares that window's visibility with the last seen value. On a change it
 * either highlights the selected trace panel again or clears trace highlighting for the project.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.jvm.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.jvm.dfa.analysis.ui.inspection.components.terminateTraceHighlighting
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab.JBTabsWithDescription
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import java.util.concurrent.atomic.AtomicBoolean

internal class SecurityAnalysisToolWindowManagerListener(private val project: Project) : ToolWindowManagerListener {
    /**
     * Last seen visibility. It starts as true, so a first event with the window hidden counts as a
     * change and clears highlighting.
     */
    private val visibility = AtomicBoolean(true)

    override fun stateChanged(manager: ToolWindowManager) {
        val toolWindow = manager.getToolWindow("Problems View") ?: return
        if (toolWindow.isDisposed) return
        val toolWindowIsVisible = toolWindow.isVisible
        val previousVisibility = visibility.getAndSet(toolWindowIsVisible)
        // Acts only when visibility flips; events that leave visibility unchanged do nothing.
        if (toolWindowIsVisible != previousVisibility) {
            // The panel is looked up only when the window is visible: selected content, then its
            // first child tab container, then its selected tab. Any failed cast or missing step
            // yields null.
            val tracePanel: DfaTracePanel? = if (toolWindowIsVisible) {
                ((toolWindow.contentManager.selectedContent?.component as? SecurityAnalysisProblemTab)
                    ?.components?.firstOrNull() as? JBTabsWithDescription)
                    ?.getSelectedTab() as? DfaTracePanel
            } else null
            if (tracePanel != null) {
                tracePanel.highlightSelectedTrace(project)
            } else {
                // Reached when the window became hidden or when no trace panel is selected.
                terminateTraceHighlighting(project)
            }
        }
    }
}
