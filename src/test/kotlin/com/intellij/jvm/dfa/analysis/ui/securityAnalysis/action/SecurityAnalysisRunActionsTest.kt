/*
 * Tests the actions that run the taint analysis and show its results: Run Analysis over the
 * project, the show-trace quick fix, the Show Demo button and the annotator run in the open file.
 * Runs read their results from the "[inspection results]" event lines and from
 * Inspections.results. Trace tabs are found as the one JBTabsImpl among the panel's components,
 * and each opened trace also logs a usage event that names where it came from.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jvm.dfa.analysis.ui.HostTestCase
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.ShowDfaTraceInProblemsWindow
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.roots.ex.ProjectRootManagerEx
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.ui.tabs.impl.JBTabsImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.Inspections
import kotlin.io.path.deleteRecursively

class SecurityAnalysisRunActionsTest : HostTestCase() {
  /**
   * App.java holds two flows and Clean.java none, so any report on Clean.java would show up as an
   * extra result line.
   */
  private val twoFiles = mapOf("src/App.java" to TWO_FLOWS, "src/Clean.java" to NO_FLOW)
  /**
   * single() fails if the panel holds no tabs component or more than one.
   */
  private val traceTabs get() = components().filterIsInstance<JBTabsImpl>().single()
  private fun traceEvents() = events("[fus] security.analysis.plugin.tab.trace.opened")

  @Test
  fun `Run Analysis reports each flow of the project with its show-trace fix`() {
    boot(files = twoFiles)
    assertTrue(action(SecurityAnalysisRunInspectionAction.ACTION_ID))
    assertEquals(listOf(
      "[inspection results] JvmTaintAnalysis App.java:8 SQL injection: untrusted data reaches 'executeQuery' [Show trace: SQL injection]",
      "[inspection results] JvmTaintAnalysis App.java:10 Command injection: untrusted data reaches 'exec' [Show trace: Command injection]",
    ), events("[inspection results]"))
    // Every problem must carry exactly one fix, and it must be the show-trace one.
    assertTrue(Inspections.results.all { it.fixes.single() is ShowDfaTraceInProblemsWindow })
  }

  @Test
  fun `the show-trace fix opens its trace tab, re-creating the closed Security Analysis tab`() {
    boot()
    action(SecurityAnalysisRunInspectionAction.ACTION_ID)
    // The tab is closed first so the fixes must create it again; the selection checks at the end
    // confirm this.
    edt { toolWindow.contentManager.removeContent(toolWindow.contentManager.findContent("Security Analysis"), true) }
    val (sql, cmd) = Inspections.results
    fun apply(problem: ProblemDescriptor, fix: ShowDfaTraceInProblemsWindow = problem.fixes.single() as ShowDfaTraceInProblemsWindow) =
      edt { fix.applyFix(project, problem) }
    apply(sql)
    apply(cmd)
    // A fix built with index 2 opens its own tab, "SQL injection 2". Applying the first SQL fix
    // again adds no tab but moves its tab to the end: the order sql, cmd, sql2 becomes cmd, sql2,
    // sql.
    apply(sql, ShowDfaTraceInProblemsWindow(2, "taint.sql-injection"))
    apply(sql)
    assertEquals(listOf("Command injection App.java:10:31", "SQL injection 2 App.java:8:28", "SQL injection App.java:8:28"), traceTabs.tabs.map { it.text })
    // The tab of the last applied fix is selected, and so is the Security Analysis content.
    assertSame(traceTabs.tabs.last(), traceTabs.selectedInfo)
    assertSame(tab, toolWindow.contentManager.selectedContent?.component)
    // Each of the four applications logs an opening, including the one that reused an existing
    // tab.
    assertEquals(List(4) { "[fus] security.analysis.plugin.tab.trace.opened trace_origin=FILE" }, traceEvents())
  }

  @Test
  fun `Show Demo opens the example as a scratch file, highlights it and shows its trace`() {
    boot()
    click("Show Demo")
    val scratch = configDir.resolve("scratches/TaintAnalysisExample.java")
    // Canonical paths are compared on both sides, so the check does not depend on how the
    // temporary path is spelled.
    assertEquals(listOf(scratch.toFile().canonicalPath), FileEditorManager.getInstance(project).selectedFiles.map { it.canonicalPath })
    // The demo logs its steps in exactly this order, ending with a trace opened from the scratch
    // file.
    assertEquals(listOf("CLICKED", "FILE_OPENED", "ANALYSIS_STARTED", "ANALYSIS_FINISHED", "TRACE_OPENED")
                   .map { "[fus] security.analysis.plugin.tab.panel.show.demo.opened state=$it" },
                 events("[fus] security.analysis.plugin.tab.panel.show.demo"))
    assertEquals(listOf("SQL injection TaintAnalysisExample.java:15:50"), traceTabs.tabs.map { it.text })
    assertEquals(listOf("[fus] security.analysis.plugin.tab.trace.opened trace_origin=SCRATCH"), traceEvents())
  }

  @OptIn(kotlin.io.path.ExperimentalPathApi::class)
  @Test
  fun `Run annotator in file re-runs the annotator over the open file, when it can`() {
    boot(files = twoFiles)
    val id = "SecurityAnalysis.RunAnnotatorInFile"
    assertTrue(action(id))
    // With no editor open the action still succeeds but reports nothing.
    assertEquals(emptyList<String>(), events("[inspection results]"))
    val file = VfsUtil.findFile(projectDir.resolve("src/App.java"), true)!!
    edt { FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file, 0), true) }
    assertTrue(action(id))
    // The annotator reports each source and sink line with no fixes, shown by the empty brackets;
    // its sink lines match the two flows that Run Analysis reports.
    assertEquals(listOf("6 Taint source: readLine", "8 Taint sink: executeQuery", "9 Taint source: getenv", "10 Taint sink: exec")
                   .map { "[inspection results] JvmTaintConfigurationAnnotator App.java:$it []" },
                 events("[inspection results]"))
    // Without a project SDK the action is unavailable. The plugins folder is then deleted and the
    // host restarted, and the action is still unavailable.
    edt { ProjectRootManagerEx.getInstanceEx(project).setProjectSdk(null) }
    assertFalse(action(id))
    configDir.resolve("plugins").deleteRecursively()
    restart()
    assertFalse(action(id))
  }
}
