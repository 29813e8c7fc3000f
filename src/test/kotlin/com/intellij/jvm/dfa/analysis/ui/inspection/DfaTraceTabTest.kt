/*
 * UI tests of the trace tab. TraceTestCase builds traces from locations found by text, applies a
 * problem's show-trace actions to open them in the Problems tool window, and reads back the tree
 * rows, the editor's inlay hints, the preview and the description pane. DfaTraceTabTest checks
 * tree rows and icons, how selection, Enter and double click move the highlight and the editor,
 * Expand All and Collapse All, switching, hiding and closing tabs, outdated steps after an edit,
 * and traces spread over two files. Expected offsets and lines refer to TWO_FLOWS and LIB_TEXT.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection

import com.intellij.codeInsight.daemon.impl.HintRenderer
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.actions.RunInspectionAction
import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.jvm.dfa.analysis.ui.HostTestCase
import com.intellij.jvm.dfa.analysis.ui.JvmDfaAnalysisUIIcons
import com.intellij.jvm.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTrace
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTraceProblemDescriptor
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.createDfaTraceProblemDescriptor
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.putFqn
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.ShowDfaTraceInProblemsWindow
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab.JBTabsWithDescription
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.rml.dfa.ide.getLocation
import com.intellij.rml.dfa.ir.IrLocation
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.tabs.impl.JBTabsImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.Inspections
import java.awt.Font
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import javax.swing.JEditorPane
import javax.swing.JTree
import javax.swing.SwingUtilities

/** Shows traces as a person would (a fix) and reads the trace tab, the editors and their hints. */
abstract class TraceTestCase : HostTestCase() {
  /**
   * The Security Analysis tab must hold exactly one JBTabsImpl, or single fails.
   */
  val tabs: JBTabsImpl get() = components().filterIsInstance<JBTabsImpl>().single()
  /**
   * Each trace tab's content is a DfaTracePanel; the second half of its splitter holds the preview
   * and the description.
   */
  val panel: DfaTracePanel get() = tabs.selectedInfo!!.component as DfaTracePanel
  val tree: JTree get() = components(panel).filterIsInstance<JTree>().single()
  val editor: Editor get() = FileEditorManager.getInstance(project).selectedTextEditor!!
  /**
   * The preview is the one EditorEx placed in that second half, which tells it apart from the
   * project's file editors.
   */
  val preview: EditorEx get() = EditorFactory.getInstance().allEditors.filterIsInstance<EditorEx>()
    .single { SwingUtilities.isDescendingFrom(it.component, panel.splitter.secondComponent) }
  val description: String get() = edt { components(panel.splitter.secondComponent).filterIsInstance<JEditorPane>().single().document.let { it.getText(0, it.length) } }
  /**
   * The cast fails if the inspection reported a descriptor of another type.
   */
  val found: List<DfaTraceProblemDescriptor> get() = Inspections.results.map { it as DfaTraceProblemDescriptor }

  /**
   * Runs the inspection by its short name; found then reads what Inspections.results collected.
   */
  fun inspect() = edt { RunInspectionAction.runInspection(project, "JvmTaintAnalysis", null, null, null) }
  /**
   * Applies every action of the problem, as a person would pick show trace.
   */
  fun show(problem: ProblemDescriptor) = edt { problem.fixes.forEach { it.applyFix(project, problem) } }
  fun showFound(n: Int) = inspect().also { show(found[n]) }
  /**
   * Renders the row as unselected, collapsed, non-leaf and unfocused; getPathForRow gives null for
   * a row past the end.
   */
  fun render(row: Int) = tree.cellRenderer.getTreeCellRendererComponent(tree, tree.getPathForRow(row).lastPathComponent,
                                                                         false, false, false, row, false) as SimpleColoredComponent
  fun rows(): List<String> = edt { (0 until tree.rowCount).map { render(it).text } }
  fun select(row: Int) = edt { tree.setSelectionRow(row) }
  /**
   * Each hint reads offset, a star when its renderer uses bold, then its text: "286* Sink" is the
   * bold sink hint at offset 286.
   */
  fun hints(e: Editor = editor): List<String> = edt {
    e.inlayModel.getInlineElementsInRange(0, e.document.textLength).map {
      val r = it.renderer as HintRenderer
      "${it.offset}${if (r.getTextAttributes(e)?.fontType == Font.BOLD) "*" else ""} ${r.text}"
    }
  }

  fun psi(path: String) = PsiManager.getInstance(project).findFile(VfsUtil.findFile(projectDir.resolve(path), true)!!)!!
  /**
   * Takes the first occurrence of text and the element spanning exactly that range; fqn,
   * defaulting to text, is stored on the location and is what the exporter writes as step_fqn.
   */
  fun loc(path: String, text: String, fqn: String = text): IrLocation {
    val file = psi(path)
    val start = file.text.indexOf(text)
    return getLocation(PsiTreeUtil.findElementOfClassAtRange(file, start, start + text.length, PsiElement::class.java)!!).also { it.putFqn(fqn) }
  }

  fun trace(rule: String, vararg steps: IrLocation) = DfaTrace(project, steps.toList(), rule)
  /**
   * Anchors on the last step of the first trace and gives one show action for that trace's
   * description ID; traces must not be empty.
   */
  fun problem(vararg traces: DfaTrace) = createDfaTraceProblemDescriptor(traces.toList(), traces[0].getLast()!!.first, "problem",
    arrayOf(ShowDfaTraceInProblemsWindow(1, traces[0].descriptionID!!)), ProblemHighlightType.WARNING)

  companion object {
    const val APP = "src/App.java"
    const val LIB = "src/lib/App.java"
    // Suffix added to the rows of a trace whose text has changed.
    const val OUT = " (outdated: the code has changed)"
    val LIB_TEXT = "package lib;\n\nclass App {\n  static void run(Runtime r, String c) throws Exception {\n    r.exec(c);\n  }\n}\n"
    val SQL = listOf("Trace App.java :6", "App.java src/App.java", "Step 1 Untrusted data enters here :6", "Step 2  :7", "Step 3 SQL injection sink :8")
    // Offsets of readLine(), name and query) in TWO_FLOWS; with the trace row selected only the
    // sink is bold.
    val SQL_HINTS = listOf("177 Source", "235 2", "286* Sink")
    val CMD_HINTS = listOf("318 Source", "363* Sink")
  }
}

class DfaTraceTabTest : TraceTestCase() {
  @Test
  fun `the tree shows the trace by file and step, selects it and opens its target`() {
    boot()
    showFound(0)
    assertEquals(SQL, rows())
    // Icons follow the rows: trace, file, source, middle step, sink.
    assertEquals(listOf(AllIcons.Toolwindows.ToolWindowAnalyzeDataflow, AllIcons.FileTypes.Text, JvmDfaAnalysisUIIcons.SourceIcon,
                        AllIcons.Actions.TraceOver, JvmDfaAnalysisUIIcons.TargetGoal), edt { (0..4).map { render(it).icon } })
    // Row 0, the trace node, is selected once the tab opens.
    assertEquals(0, edt { tree.leadSelectionRow })
    // Showing the trace yields two editor-open events, both at the sink.
    assertEquals(List(2) { "[editor] opened App.java:8:28" }, events("[editor]"))
  }

  @Test
  fun `selecting a node highlights the trace, previews its file or describes the trace`() {
    boot()
    showFound(0)
    assertEquals(SQL_HINTS, hints())
    assertTrue(description.contains("PreparedStatement"))
    fun previewed() = edt { preview.markupModel.allHighlighters.map { "${it.startOffset} ${it.textAttributesKey.externalName}" } + "${preview.caretModel.offset}" }
    // Row 1 is the file node: the source turns bold and the preview caret lands on it at 177.
    select(1)
    assertEquals(listOf("177* Source", "235 2", "286 Sink"), hints())
    assertEquals(listOf("177 DfaTrace.SELECTED_HINT", "235 DfaTrace.NOT_SELECTED_HINT", "286 DfaTrace.NOT_SELECTED_HINT", "177"), previewed())
    // Row 3 is Step 2; the preview mirrors the editor's hints with 235 bold.
    select(3)
    assertEquals(listOf("177 Source", "235* 2", "286 Sink"), hints(preview))
    assertEquals(listOf("177 DfaTrace.NOT_SELECTED_HINT", "235 DfaTrace.SELECTED_HINT", "286 DfaTrace.NOT_SELECTED_HINT", "235"), previewed())
  }

  @Test
  fun `Enter or a double click on a step opens its range in the editor`() {
    boot()
    showFound(0)
    fun selection() = edt { editor.selectionModel.let { it.selectionStart to it.selectionEnd } }
    select(2)
    // The key event goes straight to the tree's listeners; row 2 is Step 1, so readLine() at
    // 177..187 is selected.
    edt { KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n').let { e -> tree.keyListeners.forEach { it.keyPressed(e) } } }
    assertEquals("[editor] opened App.java:6:26", events("[editor]").last())
    assertEquals(177 to 187, selection())
    select(3)
    // A click count of 2 makes a double click on row 3, Step 2, which selects name at 235..239.
    edt { tree.dispatchEvent(MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)) }
    assertEquals("[editor] opened App.java:7:47", events("[editor]").last())
    assertEquals(235 to 239, selection())
  }

  @Test
  fun `Expand All and Collapse All act on every trace`() {
    boot()
    inspect()
    show(problem(*found.flatMap { it.traces }.toTypedArray()))
    assertEquals(SQL + "Trace App.java :9", rows())
    click("Collapse All")
    // Collapsed, only the two trace rows remain.
    assertEquals(listOf(SQL[0], "Trace App.java :9"), rows())
    click("Expand All")
    assertEquals(SQL + listOf("Trace App.java :9", "App.java src/App.java", "Step 1 Untrusted data enters here :9", "Step 2 Command injection sink :10"), rows())
  }

  @Test
  fun `trace tabs switch, close and hide the highlighting`() {
    boot()
    inspect()
    // The command trace comes first, so its hints show.
    show(problem(found[1].traces.single(), found[0].traces.single()))
    assertEquals(CMD_HINTS, hints())
    // Rows 0 to 3 belong to the expanded command trace, so row 4 is the SQL trace node.
    select(4)
    assertEquals(SQL_HINTS, hints())
    val multi = tabs.selectedInfo!!
    // Showing found[0] alone opens a second tab, which becomes selected.
    show(found[0])
    val single = tabs.selectedInfo!!
    select(3)
    // The two-trace tab is titled after its first trace's sink.
    assertEquals(listOf("Command injection App.java:10:31", "SQL injection App.java:8:28"), tabs.tabs.map { it.text })
    assertEquals(listOf("177 Source", "235* 2", "286 Sink"), hints())
    // Returning to the first tab restores its own selection, the SQL trace node.
    edt { tabs.select(multi, true) }
    assertEquals(SQL_HINTS, hints())
    // Hiding the tool window removes the hints; showing it again brings them back.
    edt { toolWindow.hide() }
    assertEquals(emptyList<String>(), hints())
    edt { toolWindow.show() }
    assertEquals(SQL_HINTS, hints())
    // Each tab has a single label action, invoked with the tabs' data context.
    fun close(tab: Any) = edt {
      val action = tabs.tabs.single { it == tab }.tabLabelActions.getChildren(null).single()
      ActionUtil.invokeAction(action, AnActionEvent.createEvent(action, DataManager.getInstance().getDataContext(tabs), null, "", ActionUiKind.NONE, null)) {}
    }
    close(single)
    // Closing disposes the tab's panel while the other tab keeps its hints.
    assertTrue(Disposer.isDisposed(single.component as DfaTracePanel))
    assertEquals(SQL_HINTS, hints())
    close(multi)
    // With no tab left the hints are gone and the description panel is visible.
    assertEquals(emptyList<String>(), hints())
    assertTrue(components().filterIsInstance<JBTabsWithDescription>().single().descriptionPanel.isVisible)
  }

  @Test
  fun `editing a step's text marks it outdated and clears the highlighting`() {
    boot()
    showFound(0)
    // Overwrites name, step 2's text at 235..239, and commits so PSI sees the edit.
    edt { editor.document.replaceString(235, 239, "nome"); PsiDocumentManager.getInstance(project).commitDocument(editor.document) }
    click("Expand All")
    // Only step 2, its file node and its trace get the outdated suffix; source and sink rows stay.
    assertEquals(listOf("Trace App.java$OUT", "App.java$OUT", SQL[2], "Step 2$OUT", SQL[4]), rows())
    assertEquals(emptyList<String>(), hints())
    select(2)
    // Selecting the source brings back hints for the steps that still match, without 235.
    assertEquals(listOf("177* Source", "286 Sink"), hints())
  }

  @Test
  fun `steps in another file get their own file node whose selection highlights the whole trace`() {
    boot(files = mapOf(APP to TWO_FLOWS, LIB to LIB_TEXT))
    // Steps go App, lib, lib, App.
    show(problem(trace("taint.sql-injection", loc(APP, "readLine()"), loc(LIB, "r.exec"), loc(LIB, "c);"), loc(APP, "query)"))))
    assertEquals(listOf(SQL[0], SQL[1], SQL[2], "App.java src/lib/App.java", "Step 2  :5", "Step 3  :5", SQL[1], "Step 4 SQL injection sink :8"), rows())
    select(3)
    // Row 3 is the lib file node: the editor keeps the App hints, and the preview shows lib's
    // steps with step 2 at 88 in bold.
    assertEquals(listOf("177 Source", "286 Sink"), hints())
    assertEquals(listOf("88* 2", "95 3"), hints(preview))
  }
}
