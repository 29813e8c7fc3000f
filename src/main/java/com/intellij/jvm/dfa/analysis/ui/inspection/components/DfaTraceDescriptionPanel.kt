/*
 * Builds a Swing panel that shows the HTML description of a DFA trace, with a toolbar of trace
 * actions above it. The panel is built lazily on first read. It creates an HTML pane registered as
 * a disposable child of this object and fills it with text looked up by the trace's description
 * ID, with Java code highlighted. It then adds a toolbar built from a registered action group,
 * which targets the trace panel.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.components

import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTrace
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.DfaProblemDescriptionProvider
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.profile.codeInspection.ui.DescriptionEditorPane
import com.intellij.profile.codeInspection.ui.readHTMLWithCodeHighlighting
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.StartupUiUtil

import java.awt.BorderLayout

import javax.swing.BorderFactory
import javax.swing.JPanel
import javax.swing.text.html.HTMLEditorKit

class DfaTraceDescriptionPanel(
  project: Project,
  tracePanel: DfaTracePanel,
  trace: DfaTrace
) : Disposable {
  /**
   * Built once on first read, so the HTML view is registered with the Disposer only once.
   */
  val panel: JPanel by lazy {
    JPanel(BorderLayout()).apply {
      val htmlView = createHtmlView()
      Disposer.register(this@DfaTraceDescriptionPanel, htmlView)

      val description = DfaProblemDescriptionProvider.provideTraceDescription(project, trace.descriptionID)
      // With no description found, the pane stays empty but the toolbar still appears.
      if (description != null) {
        htmlView.readHTMLWithCodeHighlighting(description, JavaLanguage.INSTANCE.id)
      }

      val toolbar = createTraceActionsToolbar()
      toolbar.setShowSeparatorTitles(true)
      val toolbarComponent = toolbar.component
      // Toolbar actions take their data context from the trace panel.
      toolbar.setTargetComponent(tracePanel)
      add(toolbarComponent, BorderLayout.NORTH)
      toolbar.component.isVisible = true
      toolbar.component.border = JBUI.Borders.empty(2)

      add(JBScrollPane(htmlView), BorderLayout.CENTER)
    }
  }

  /**
   * The anonymous subclass makes the pane Disposable so it can be registered as a child; its own
   * dispose does nothing.
   */
  private fun createHtmlView() = object : DescriptionEditorPane(), Disposable {
    override fun dispose() {}
  }.apply {
    border = BorderFactory.createEmptyBorder(8, 8, 8, 8)
    (editorKit as HTMLEditorKit).styleSheet.apply {
      // Sizes go through JBUIScale so they follow UI scaling, e.g. 9 px becomes 18 px at 200%.
      addRule("""p.problem-description-group {text-indent: ${JBUIScale.scale(9)}px;font-weight:bold;}""")
      addRule("""div.problem-description {margin-left: ${JBUIScale.scale(9)}px;}""")
      addRule("""ul {margin-left:${JBUIScale.scale(19)}px;text-indent: 0}""")
      addRule("""code {font-family:${StartupUiUtil.getLabelFont().family}}""")
    }
  }

  private fun createTraceActionsToolbar(): ActionToolbar {
    // The cast throws if nothing, or anything other than an ActionGroup, is registered under this
    // ID.
    val group = ActionManager.getInstance().getAction("SecurityAnalysis.ProblemsViewTraceDescriptionActionsGroup") as ActionGroup
    return ActionManager.getInstance().createActionToolbar("ProblemsViewToolbar", group, true)
  }

  /**
   * Children registered through the Disposer, such as the HTML view, are disposed along with this
   * object.
   */
  override fun dispose() {
  }
}
