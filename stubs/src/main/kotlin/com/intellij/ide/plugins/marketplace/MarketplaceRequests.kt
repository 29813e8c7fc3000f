// Stand-in for the platform's marketplace requests: reads the plugin repository folder instead of a server.
package com.intellij.ide.plugins.marketplace

import com.intellij.ide.plugins.PluginNode
import com.intellij.openapi.extensions.PluginId
import org.jdom.input.SAXBuilder
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

object MarketplaceRequests {
  @JvmStatic
  fun loadLastCompatiblePluginDescriptors(pluginIds: Set<PluginId>, throwExceptions: Boolean = false): List<PluginNode> {
    // The repository folder comes from the standin.plugin.repository system property, by default
    // stubs/marketplace under the working directory, whereas the platform's class asks the
    // marketplace server.
    val repository = Path.of(System.getProperty("standin.plugin.repository", "stubs/marketplace"))
    return try {
      if (!Files.isDirectory(repository) || !Files.isReadable(repository)) {
        throw IOException("Cannot read the plugin repository $repository")
      }
      pluginIds.mapNotNull { id ->
        val dir = repository.resolve(id.idString)
        val xml = dir.resolve("META-INF/plugin.xml")
        if (!Files.isRegularFile(xml)) return@mapNotNull null
        val root = SAXBuilder().build(xml.toFile()).rootElement
        PluginNode(id, root.getChildTextTrim("name") ?: id.idString, dir)
      }
    }
    catch (e: Exception) {
      if (throwExceptions) throw e as? IOException ?: IOException(e) else emptyList()
    }
  }
}
