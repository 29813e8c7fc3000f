/*
 * Base for UI tests that drive Host in a fresh temporary folder. boot writes the project's
 * sources, optionally copies the analysis plugin into the config's plugins folder, then starts
 * Host and opens the project. Host events and notifications are cleared on each start, so events()
 * sees only what happened since then. The helpers run work on the Swing event thread, walk the
 * Security Analysis tab of the Problems tool window to find buttons, and invoke actions with a
 * context holding the project.
 */
package com.intellij.jvm.dfa.analysis.ui

import com.intellij.analysis.problemsView.toolWindow.ProblemsView
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ex.ToolWindowEx
import org.junit.After
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import standin.Host
import java.awt.Component
import java.awt.Container
import java.nio.file.Path
import java.nio.file.Paths
import javax.swing.AbstractButton
import javax.swing.SwingUtilities
import kotlin.io.path.copyToRecursively
import kotlin.io.path.createParentDirectories
import kotlin.io.path.writeText

/** Boots the stand-in host on a temporary config dir and project, and acts on it as a person would. */
abstract class HostTestCase {
  @get:Rule
  val tmp = TemporaryFolder()
  lateinit var project: Project
  /**
   * Both directories live under the rule's temporary root, so each test starts with no plugins,
   * settings or sources left from another test.
   */
  val configDir: Path get() = tmp.root.toPath().resolve("config")
  val projectDir: Path get() = tmp.root.toPath().resolve("project")
  private var started = false

  /**
   * Files are written before Host starts so the opened project already holds them; by default
   * TWO_FLOWS becomes src/App.java.
   */
  fun boot(analysis: Boolean = true, javaSdk: Boolean = true, files: Map<String, String> = mapOf("src/App.java" to TWO_FLOWS)) {
    files.forEach { (path, text) -> projectDir.resolve(path).createParentDirectories().writeText(text) }
    if (analysis) install()
    start(javaSdk)
  }

  @OptIn(kotlin.io.path.ExperimentalPathApi::class)
  fun install() {
    // Copies the plugin's directory tree, resolved against the working directory, under
    // config/plugins; boot calls this before start.
    Paths.get("stubs/marketplace", SecurityAnalysisPlugin.PLUGIN_ID)
      .copyToRecursively(configDir.resolve("plugins/${SecurityAnalysisPlugin.PLUGIN_ID}").createParentDirectories(), followLinks = false)
  }

  fun start(javaSdk: Boolean = true) {
    // Clearing before Host.start keeps events and notifications of an earlier run, such as the one
    // before restart, out of this run's checks.
    Host.events.clear()
    Notifications.Bus.NOTIFIED.clear()
    Host.start(configDir)
    // Set before the project opens, so a failure while opening still lets shutdown close Host.
    started = true
    project = Host.openProject(projectDir, javaSdk)
    Host.waitForIdle()
  }

  fun restart() {
    // The reopened project uses the default Java SDK setting, whatever boot was given.
    Host.shutdown()
    start()
  }

  @After
  fun shutdown() {
    if (started) Host.shutdown()
  }

  fun <T> edt(block: () -> T): T {
    var result: T? = null
    // invokeAndWait blocks until block has run on the event thread; the idle wait then lets work
    // it queued finish before the caller checks the UI.
    SwingUtilities.invokeAndWait { result = block() }
    Host.waitForIdle()
    @Suppress("UNCHECKED_CAST")
    return result as T
  }

  val toolWindow: ToolWindowEx get() = ProblemsView.getToolWindow(project) as ToolWindowEx
  val tab: SecurityAnalysisProblemTab?
    get() = toolWindow.contentManager.findContent("Security Analysis")?.component as? SecurityAnalysisProblemTab

  /**
   * Depth-first, each component before its children; a null root, as when the tab is absent, gives
   * an empty list.
   */
  fun components(root: Component? = tab): List<Component> =
    listOfNotNull(root) + ((root as? Container)?.components?.flatMap { components(it) } ?: emptyList())

  /**
   * single fails when no button, or more than one button, has this text.
   */
  fun button(text: String): AbstractButton = components().filterIsInstance<AbstractButton>().single { it.text == text }
  /**
   * Buttons without text are left out.
   */
  fun buttonTexts(): List<String> = components().filterIsInstance<AbstractButton>().map { it.text }.filter { it.isNotEmpty() }

  fun click(text: String) = edt { button(text).doClick() }

  /** Runs the action as the host does in the project's window; returns whether it was enabled. */
  fun action(id: String): Boolean = edt {
    val action = ActionManager.getInstance().getAction(id)
    // The context answers the project key and returns null for every other key.
    val context = object : DataContext {
      @Suppress("UNCHECKED_CAST")
      override fun <T> getData(key: DataKey<T>): T? = if (key == CommonDataKeys.PROJECT) project as T else null
    }
    val event = AnActionEvent.createEvent(action, context, null, "", ActionUiKind.NONE, null)
    ActionUtil.invokeAction(action, event) {}
    event.presentation.isEnabled
  }

  /**
   * Host.events holds lines such as "[editor] opened App.java:8:28"; the prefix picks one kind.
   */
  fun events(prefix: String): List<String> = Host.events.filter { it.startsWith(prefix) }

  companion object {
    val TWO_FLOWS = """
      |import java.io.BufferedReader;
      |import java.sql.Statement;
      |
      |public class App {
      |  void run(BufferedReader reader, Statement statement) throws Exception {
      |    String name = reader.readLine();
      |    String query = "SELECT * FROM users WHERE name = '" + name + "'";
      |    statement.executeQuery(query);
      |    String cmd = System.getenv("CMD");
      |    Runtime.getRuntime().exec(cmd);
      |  }
      |}
      |""".trimMargin()

    /**
     * Reads no input and calls no sink.
     */
    val NO_FLOW = """
      |public class Clean {
      |  int twice(int x) {
      |    return 2 * x;
      |  }
      |}
      |""".trimMargin()
  }
}
