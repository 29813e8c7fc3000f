// Host stand-in part: the actions and groups that enabled plugins declare in plugin.xml, for ActionManager.
package standin

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import org.jdom.Element
import java.util.Locale
import java.util.ResourceBundle

/**
 * Builds an id-to-action map from enabled plugins' actions elements: it creates every action and
 * group first, then fills groups and add-to-group targets.
 */
object PluginActions {
  fun load(): Map<String, AnAction> {
    val byId = HashMap<String, AnAction>()
    val made = ArrayList<Pair<Element, AnAction>>()
    for (plugin in Host.plugins.filter { it.enabled }) {
      val bundle by lazy { plugin.bundle?.let { ResourceBundle.getBundle(it, Locale.ROOT, plugin.classLoader) } }
      fun make(el: Element) {
        // Separators are dropped here, unlike ActionManager, which adds them to their groups.
        if (el.name != "action" && el.name != "group") return
        val id = el.getAttributeValue("id")
        val action = el.getAttributeValue("class")?.let { Host.instantiate(it, plugin.classLoader, null) as AnAction }
                     ?: DefaultActionGroup()
        val key = "action.$id.text"
        (el.getAttributeValue("text") ?: bundle?.takeIf { it.containsKey(key) }?.getString(key))
          ?.let { action.templatePresentation.text = it }
        if (id != null) byId[id] = action
        made += el to action
        children(el).forEach { make(it) }
      }
      plugin.root.getChildren("actions").forEach { children(it as Element).forEach { el -> make(el) } }
    }
    for ((el, action) in made) {
      for (child in children(el)) {
        if (child.name == "add-to-group") {
          (byId[child.getAttributeValue("group-id")] as? DefaultActionGroup)?.add(action)
          continue
        }
        val item = made.firstOrNull { it.first === child }?.second
                   ?: if (child.name == "reference") byId[child.getAttributeValue("ref") ?: child.getAttributeValue("id")] else null
        if (item != null) (action as? DefaultActionGroup)?.add(item)
      }
    }
    return byId
  }

  private fun children(el: Element): List<Element> = el.children.filterIsInstance<Element>()
}
