// Driver: plays the host for a person: boots the stand-in, opens a project, runs gestures and prints what the screen shows.
@file:JvmName("Main")

package standin

import com.intellij.analysis.problemsView.toolWindow.ProblemsView
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx
import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.codeInsight.daemon.impl.HintRenderer
import com.intellij.ide.DataManager
import com.intellij.jvm.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.DfaTraceExporter
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.JavaSdk
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ex.ProjectRootManagerEx
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.components.BrowserLink
import com.intellij.ui.tabs.impl.JBTabsImpl
import org.jdom.Element
import org.jdom.output.Format
import org.jdom.output.XMLOutputter
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.Font
import java.awt.event.KeyEvent
import java.awt.image.BufferedImage
import java.lang.reflect.InvocationTargetException
import java.nio.file.Path
import java.nio.file.Paths
import javax.imageio.ImageIO
import javax.swing.AbstractButton
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.SwingUtilities
import kotlin.system.exitProcess

private lateinit var project: Project

fun main(args: Array<String>) {
  System.setProperty("java.awt.headless", "true")
  Thread.setDefaultUncaughtExceptionHandler { t, e -> println("[error] ${t.name}: $e"); e.printStackTrace() }
  val config = Paths.get(System.getProperty("standin.config") ?: "target/standin-config")
  val dir = Paths.get(args[0])
  Host.start(config)
  project = Host.openProject(dir)
  Host.waitForIdle()
  println("== open $dir")
  printState()
  for (gesture in args.drop(1)) {
    println("== $gesture")
    try {
      run(gesture, config, dir)
    }
    catch (e: Throwable) {
      val cause = (e as? InvocationTargetException)?.targetException ?: e
      println("[error] $gesture: $cause")
    }
    Host.waitForIdle()
    printState()
  }
  Host.shutdown()
  exitProcess(0)
}

private fun <T> edt(block: () -> T): T {
  var result: Result<T>? = null
  SwingUtilities.invokeAndWait { result = runCatching(block) }
  return result!!.getOrThrow()
}

private fun run(gesture: String, config: Path, dir: Path) {
  val name = gesture.substringBefore(':')
  val arg = gesture.substringAfter(':', "")
  when (name) {
    "action" -> edt { perform(ActionManager.getInstance().getAction(arg) ?: error("no action $arg"), context(), arg) }
    "click" -> edt { click(arg) }
    "open" -> edt {
      val (path, offset) = arg.split(':').let { if (it.size > 1) it[0] to it[1].toInt() else it[0] to -1 }
      FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file(path), offset), true)
      DaemonCodeAnalyzer.getInstance(project).restart() // the host highlights the file a person opens
    }
    "fix" -> edt { fix(arg.toInt()) }
    "select" -> edt {
      val tree = tree()?.takeIf { arg.toInt() in 1..it.rowCount } ?: error("no row $arg")
      tree.setSelectionRow(arg.toInt() - 1)
    }
    "enter" -> edt {
      val tree = tree() ?: error("no trace tree")
      val event = KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')
      // Only key listeners hear this event; a real key press also passes through the focus system
      // and the tree's key bindings.
      tree.keyListeners.forEach { it.keyPressed(event) }
    }
    "type" -> edt {
      val (path, offset, text) = arg.split(':', limit = 3)
      val document = Host.document(file(path))
      // Goes straight into the document, so the editor's typing handlers, such as bracket pairing,
      // never run as they would for real keystrokes.
      document.insertString(offset.toInt(), text.replace("\\n", "\n"))
      PsiDocumentManager.getInstance(project).commitDocument(document)
    }
    "close" -> edt { close(arg) }
    "notification" -> edt {
      val notification = Notifications.Bus.NOTIFIED.lastOrNull { n -> n.actions.any { it.templatePresentation.text == arg } }
                         ?: error("no notification with action $arg")
      val action = notification.actions.first { it.templatePresentation.text == arg }
      action.actionPerformed(AnActionEvent.createEvent(action, context(), null, ActionPlaces.UNKNOWN, ActionUiKind.NONE, null))
    }
    "hide" -> edt { ProblemsView.getToolWindow(project)!!.hide() }
    "show" -> edt { ProblemsView.getToolWindow(project)!!.show() }
    "sdk" -> edt { ProjectRootManagerEx.getInstanceEx(project).setProjectSdk(if (arg == "java") Sdk(JavaSdk.getInstance()) else null) }
    "inspection" -> edt {
      val (shortName, state) = arg.split(':')
      InspectionProjectProfileManager.getInstance(project).currentProfile.setToolEnabled(shortName, state == "on")
    }
    "restart" -> {
      Host.shutdown()
      Host.start(config)
      project = Host.openProject(dir)
    }
    "export" -> edt {
      val trace = (shownTab() as? DfaTracePanel)?.getSelectedTrace()?.second ?: error("no selected trace")
      val element = Element("problem")
      DfaTraceExporter(trace).export(element)
      println(XMLOutputter(Format.getPrettyFormat()).outputString(element))
    }
    "snapshot" -> snapshot(arg)
    else -> error("unknown gesture")
  }
}

private fun file(path: String) = VfsUtil.findFile(Paths.get(project.basePath!!).resolve(path), true) ?: error("no file $path")

private fun window() = ProblemsView.getToolWindow(project) as ToolWindowEx?

private fun shown(): JComponent? = window()?.contentManager?.selectedContent?.component

private fun context(): DataContext = shown()?.let { DataManager.getInstance().getDataContext(it) } ?: object : DataContext {
  @Suppress("UNCHECKED_CAST")
  override fun <T> getData(key: DataKey<T>): T? = if (key == CommonDataKeys.PROJECT) project as T else null
}

private fun perform(action: AnAction, context: DataContext, name: String) {
  val event = AnActionEvent.createEvent(action, context, null, ActionPlaces.UNKNOWN, ActionUiKind.NONE, null)
  ActionUtil.invokeAction(action, event) {}
  if (!event.presentation.isEnabled) println("[driver] $name is disabled")
}

private fun gearActions() = window()?.additionalGearActions?.getChildren(null).orEmpty()

private fun click(text: String) {
  val button = buttons(shown()).firstOrNull { it.text == text }
  if (button != null) {
    if (!button.isEnabled) println("[driver] '$text' is disabled")
    button.doClick()
    return
  }
  val action = gearActions().firstOrNull { it.templatePresentation.text == text } ?: error("no button '$text'")
  perform(action, context(), text)
}

private fun fix(n: Int) {
  if (Inspections.results.isNotEmpty()) {
    val problem = Inspections.results.getOrNull(n - 1) ?: error("no problem $n")
    // Applies every fix of the problem in turn, where the IDE applies only the one a person picks.
    problem.fixes.orEmpty().forEach { it.applyFix(project, problem) }
    return
  }
  val editor = FileEditorManager.getInstance(project).selectedTextEditor ?: error("no problem $n")
  val info = highlights().getOrNull(n - 1) ?: error("no problem $n")
  val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document)
  info.findRegisteredQuickFix<Unit> { fix, _ -> fix.action.invoke(project, editor, file); null }
}

private fun close(name: String) {
  window()?.contentManager?.findContent(name)?.let { window()!!.contentManager.removeContent(it, true); return }
  val tabs = tabs() ?: error("no content or tab $name")
  val tab = tabs.tabs.firstOrNull { it.text == name } ?: error("no content or tab $name")
  val close = tab.tabLabelActions?.getChildren(null)?.firstOrNull()
  if (close == null) tabs.removeTab(tab) else perform(close, DataManager.getInstance().getDataContext(tabs), name)
}

private fun buttons(c: Component?) = visible(c).filterIsInstance<AbstractButton>().filter { !it.text.isNullOrEmpty() }

private fun visible(c: Component?): Sequence<Component> = if (c == null || !c.isVisible) emptySequence() else
  sequenceOf(c) + ((c as? Container)?.components?.asSequence()?.flatMap { visible(it) } ?: emptySequence())

private fun tabs() = visible(shown()).filterIsInstance<JBTabsImpl>().firstOrNull()

private fun shownTab() = tabs()?.selectedInfo?.component

private fun tree() = visible(shownTab()).filterIsInstance<JTree>().firstOrNull()

private fun highlights(): List<HighlightInfo> {
  val document = FileEditorManager.getInstance(project).selectedTextEditor?.document ?: return emptyList()
  val infos = mutableListOf<HighlightInfo>()
  DaemonCodeAnalyzerEx.processHighlights(document, project, HighlightSeverity.WARNING, 0, document.textLength) { infos.add(it) }
  return infos
}

// laid out twice: the panels size themselves on the first layout's resize events
private fun snapshot(path: String) {
  val c = edt { shown() ?: error("no content shown") }
  fun layout(c: Component) {
    c.doLayout()
    (c as? Container)?.components?.forEach { layout(it) }
  }
  edt { c.setSize(900, 500); layout(c) }
  Host.waitForIdle()
  val image = BufferedImage(900, 500, BufferedImage.TYPE_INT_RGB)
  edt {
    layout(c)
    val g = image.createGraphics()
    g.color = Color.WHITE
    g.fillRect(0, 0, 900, 500)
    c.paint(g)
    g.dispose()
  }
  ImageIO.write(image, "png", Paths.get(path).toFile())
  println("[snapshot] $path")
}

private fun printState() = edt {
  val window = window()
  val contents = window?.contentManager?.contents.orEmpty()
  val selected = window?.contentManager?.selectedContent
  val names = contents.joinToString(", ") { if (it == selected) "*${it.displayName}" else it.displayName }
  val gear = gearActions().joinToString(", ") { it.templatePresentation.text ?: "" }
  println("  Problems View${if (window?.isVisible == false) " (hidden)" else ""}: $names${if (gear.isEmpty()) "" else "  gear: $gear"}")
  val tabs = tabs()
  if (tabs != null && tabs.tabCount > 0) {
    println("    tabs: " + tabs.tabs.joinToString(" | ") { if (it == tabs.selectedInfo) "*${it.text}" else it.text })
    buttons(shownTab()).forEach { println("    [toolbar] ${it.text}") }
    tree()?.let { printTree(it) }
  }
  else for (b in buttons(shown())) {
    if (b is BrowserLink) println("    [link] ${b.text}")
    else println("    [button] ${b.text} (${if (b.isEnabled) "enabled" else "disabled: ${b.toolTipText}"})")
  }
  val editors = FileEditorManager.getInstance(project)
  val editor = editors.selectedTextEditor ?: return@edt
  println("  Editor ${editors.selectedFiles.first().name} caret ${editor.caretModel.offset}")
  for (inlay in editor.inlayModel.getInlineElementsInRange(0, editor.document.textLength)) {
    val hint = inlay.renderer as? HintRenderer
    val bold = hint?.getTextAttributes(editor)?.fontType == Font.BOLD
    println("    [inlay] ${inlay.offset} ${if (bold) "*" else ""}${hint?.text ?: inlay.renderer}")
  }
  for (h in editor.markupModel.allHighlighters) println("    [highlighter] ${h.startOffset}-${h.endOffset} ${h.textAttributesKey?.externalName}")
  highlights().forEachIndexed { i, h -> println("    [problem ${i + 1}] ${h.startOffset}-${h.endOffset} ${h.description}") }
}

private fun printTree(tree: JTree) {
  for (row in 0 until tree.rowCount) {
    val path = tree.getPathForRow(row)
    val node = path.lastPathComponent
    val (leaf, expanded, selected) = Triple(tree.model.isLeaf(node), tree.isExpanded(path), tree.isRowSelected(row))
    val text = (tree.cellRenderer.getTreeCellRendererComponent(tree, node, selected, expanded, leaf, row, false)
      as? SimpleColoredComponent)?.text ?: node.toString()
    val depth = path.pathCount - if (tree.isRootVisible) 1 else 2
    val mark = if (leaf) " " else if (expanded) "-" else "+"
    println("    ${if (selected) ">" else " "}${row + 1}${"  ".repeat(depth + 1)}$mark $text")
  }
}
