// Host stand-in: boots from plugin.xml files, opens projects, prints events, waits for idle.
package standin

import com.intellij.notification.Notifications
import com.intellij.openapi.application.Application
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import org.jdom.Element
import org.jdom.input.SAXBuilder
import java.awt.AWTEvent
import java.awt.EventQueue
import java.awt.Toolkit
import java.io.InputStream
import java.lang.reflect.Modifier
import java.nio.file.*
import java.util.Collections
import java.util.ServiceLoader
import java.util.concurrent.*
import java.util.concurrent.atomic.*
import javax.swing.SwingUtilities

object Host {
  class Plugin(val id: String, val name: String, val root: Element, val classLoader: ClassLoader,
               val dir: Path?, val enabled: Boolean, val bundle: String?)

  class Ext(val element: Element, val plugin: Plugin)

  lateinit var configDir: Path
    private set
  lateinit var application: Application
    private set
  var plugins: List<Plugin> = emptyList()
    private set
  val projects: MutableList<Project> = CopyOnWriteArrayList()
  val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
  private val documents = ConcurrentHashMap<VirtualFile, Document>()
  private val work = AtomicInteger()
  private val activity = AtomicLong()
  private var queuePushed = false

  fun start(configDir: Path) {
    this.configDir = Files.createDirectories(configDir)
    val disabledFile = configDir.resolve("disabled_plugins.txt")
    val disabled = if (Files.exists(disabledFile)) Files.readAllLines(disabledFile).map { it.trim() } else emptyList()
    // All plugins share this one class loader, while the IDE gives each plugin its own.
    val loader = Host::class.java.classLoader
    fun plugin(input: InputStream, dir: Path?): Plugin = input.use {
      val root = SAXBuilder().build(it).rootElement
      val id = root.getChildTextTrim("id") ?: root.getChildTextTrim("name")
      Plugin(id, root.getChildTextTrim("name") ?: id, root, loader, dir, id !in disabled, root.getChildTextTrim("resource-bundle"))
    }
    val installed = configDir.resolve("plugins").takeIf { Files.isDirectory(it) }?.let { d -> Files.list(d).use { it.sorted().toList() } }
    plugins = loader.getResources("META-INF/plugin.xml").toList().map { plugin(it.openStream(), null) } +
              installed.orEmpty().map { it.resolve("META-INF/plugin.xml") }.filter { Files.exists(it) }
                .map { plugin(Files.newInputStream(it), it.parent.parent) }
    application = Application()
    if (!queuePushed) {
      queuePushed = true
      Toolkit.getDefaultToolkit().systemEventQueue.push(object : EventQueue() {
        override fun dispatchEvent(event: AWTEvent) {
          activity.incrementAndGet()
          super.dispatchEvent(event)
        }
      })
    }
  }

  fun openProject(dir: Path, javaSdk: Boolean = true): Project {
    val project = Project(dir.toAbsolutePath().normalize())
    projects += project
    ServiceLoader.load(ProjectOpenHook::class.java, Host::class.java.classLoader).sortedBy { it.order() }.forEach { it.projectOpened(project, javaSdk) }
    return project
  }

  fun shutdown() {
    projects.reversed().forEach { Disposer.dispose(it) }
    projects.clear()
    Disposer.dispose(application)
    documents.clear()
    Inspections.results.clear()
    Notifications.Bus.NOTIFIED.clear()
  }

  fun print(line: String) {
    println(line)
    events += line
  }

  fun beginWork() {
    work.incrementAndGet()
    activity.incrementAndGet()
  }

  fun endWork() {
    work.decrementAndGet()
    activity.incrementAndGet()
  }

  // returns (off the EDT) once the EDT is drained, no work or coroutine is running and nothing happened for 100 ms
  fun waitForIdle() {
    val deadline = System.currentTimeMillis() + 20_000
    while (true) {
      check(System.currentTimeMillis() < deadline) { "not idle after 20 s (${work.get()} tasks running)" }
      SwingUtilities.invokeAndWait {}
      val seen = activity.get()
      Thread.sleep(if (work.get() > 0) 10 else 100)
      if (work.get() == 0 && activity.get() == seen && !coroutinesRunning()) return
    }
  }

  // a coroutine worker that is not parked is running (or about to run) a coroutine's step
  private fun coroutinesRunning() = Thread.getAllStackTraces().keys.any { it.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE }

  /**
   * Reads only extensions written in each plugin.xml itself; the IDE also takes those from files
   * added through depends config-file or xi:include.
   */
  fun extensions(qualifiedName: String): List<Ext> = plugins.filter { it.enabled }.flatMap { plugin ->
    plugin.root.getChildren("extensions").filterIsInstance<Element>().flatMap { extensions ->
      val ns = extensions.getAttributeValue("defaultExtensionNs")?.let { "$it." } ?: ""
      extensions.children.filterIsInstance<Element>().filter { ns + it.name == qualifiedName }.map { Ext(it, plugin) }
    }
  }

  fun instantiate(className: String, loader: ClassLoader, project: Project?): Any {
    val cls = Class.forName(className, true, loader)
    cls.declaredFields.find { it.name == "INSTANCE" && Modifier.isStatic(it.modifiers) && it.type == cls }?.let { return it.get(null) }
    val withProject = project?.let { cls.declaredConstructors.find { it.parameterTypes.contentEquals(arrayOf(Project::class.java)) } }
    val constructor = (withProject ?: cls.getDeclaredConstructor()).apply { isAccessible = true }
    return if (withProject != null) constructor.newInstance(project) else constructor.newInstance()
  }

  /**
   * Keeps CR LF line endings as read, whereas IDE documents always use LF alone.
   */
  fun document(file: VirtualFile): Document = documents.computeIfAbsent(file) { Document(it, Files.readString(it.toNioPath())) }
}
