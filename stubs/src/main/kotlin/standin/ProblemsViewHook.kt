// Host stand-in part: opens each project's "Problems View" tool window with the tabs the plugins provide.
package standin

import com.intellij.analysis.problemsView.toolWindow.ProblemsView
import com.intellij.analysis.problemsView.toolWindow.ProblemsViewPanelProvider
import com.intellij.analysis.problemsView.toolWindow.ProblemsViewTab
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import javax.swing.SwingUtilities

/**
 * On project open, creates the Problems View tool window on the event thread, holding only tabs
 * from problemsViewPanelProvider extensions, and passes selection changes to each tab.
 */
class ProblemsViewHook : ProjectOpenHook {
  override fun order(): Int = 100

  override fun projectOpened(project: Project, javaSdk: Boolean) {
    if (SwingUtilities.isEventDispatchThread()) open(project) else SwingUtilities.invokeAndWait { open(project) }
  }

  private fun open(project: Project) {
    val manager = ToolWindowManager.getInstance(project).createToolWindow(ProblemsView.ID).contentManager
    manager.addContentManagerListener(object : ContentManagerListener {
      override fun selectionChanged(event: ContentManagerEvent) {
        (event.content.component as? ProblemsViewTab)
          ?.selectionChangedTo(event.operation == ContentManagerEvent.ContentOperation.add)
      }
    })
    for (ext in Host.extensions("com.intellij.problemsViewPanelProvider")) {
      val provider = Host.instantiate(ext.element.getAttributeValue("implementation"), ext.plugin.classLoader, project)
      val tab = (provider as ProblemsViewPanelProvider).create() ?: continue
      manager.addContent(manager.factory.createContent(tab.component, tab.getName(0), false))
    }
  }
}
