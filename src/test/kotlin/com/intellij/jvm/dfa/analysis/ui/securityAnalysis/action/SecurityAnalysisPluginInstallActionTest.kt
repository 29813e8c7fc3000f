/*
 * Tests how the security analysis plugin is installed and enabled from the tab panel's buttons.
 * Install is checked by the plugin.xml it leaves under the config plugins folder, and Enable by
 * starting from a plugin listed in disabled_plugins.txt. Both paths must end with a notification
 * and a Restart button, and after restart the plugin must be loaded with its JvmTaintAnalysis
 * inspection registered. The failure test calls the installer directly against three repositories
 * and expects it to fall back to State.BEGIN after each one.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.codeInsight.daemon.HighlightDisplayKey
import com.intellij.jvm.dfa.analysis.ui.HostTestCase
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action.SecurityAnalysisPluginInstallAction.SecurityAnalysisPluginInstaller
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.Host
import java.nio.file.Path
import javax.swing.JLabel
import kotlin.io.path.createParentDirectories
import kotlin.io.path.exists
import kotlin.io.path.writeText

class SecurityAnalysisPluginInstallActionTest : HostTestCase() {
  /**
   * Prefix of the install flow's usage events: the bare prefix marks success, and suffixes such as
   * ".started", ".not.found" and ".failure" mark the other steps.
   */
  private val fus = "[fus] security.analysis.plugin.tab.plugin.install"

  /**
   * Shared ending of both success paths: before restart the panel offers only Restart and Learn
   * more, and the analysis buttons appear only after restart.
   */
  private fun assertRestartLoadsIt(message: String) {
    assertEquals(listOf("[notification] securityAnalysis.install: Security analysis | $message"), events("[notification]"))
    assertEquals(listOf("Restart", "Learn more"), buttonTexts())
    assertTrue(components().any { (it as? JLabel)?.text == "Security analysis plugin installed" })
    restart()
    assertTrue(SecurityAnalysisPlugin.installed && SecurityAnalysisPlugin.enabled)
    assertNotNull(HighlightDisplayKey.find("JvmTaintAnalysis"))
    assertEquals(listOf("Run Analysis", "Show Demo", "Learn more"), buttonTexts())
  }

  @Test
  fun `Install puts the plugin in the config dir and asks for the restart that loads it`() {
    boot(analysis = false)
    // Enable is not offered while the plugin is missing; the matching check that Install is gone
    // runs after the restart.
    assertFalse(action(SecurityAnalysisPluginEnableAction.ACTION_ID))
    click("Install")
    assertEquals(listOf("$fus.started", fus), events(fus))
    assertTrue(configDir.resolve("plugins/${SecurityAnalysisPlugin.PLUGIN_ID}/META-INF/plugin.xml").exists())
    assertRestartLoadsIt("The security analysis plugin is installed. Restart the IDE to use it.")
    assertFalse(action(SecurityAnalysisPluginInstallAction.ACTION_ID))
  }

  @Test
  fun `a failed install shows why, logs it and goes back to the start`() {
    boot(analysis = false)
    // Saved so the finally block can restore the property, or clear it if it was unset, for later
    // tests.
    val repository = System.getProperty("standin.plugin.repository")
    val missing = tmp.root.toPath().resolve("missing")
    fun install(repo: Path): List<String> {
      System.setProperty("standin.plugin.repository", repo.toString())
      // The log is cleared before each attempt, so the returned list holds only that attempt's
      // dialog, usage events and notifications, in that order.
      Host.events.clear()
      val installer = SecurityAnalysisPluginInstaller()
      edt { installer.install(project) }
      assertEquals(SecurityAnalysisPluginInstaller.State.BEGIN, installer.state.value)
      return events("[dialog]") + events(fus) + events("[notification]")
    }
    try {
      // An empty folder can be read but holds no plugin, which gives not.found, while a folder
      // that does not exist cannot be read, which gives failure with the IOException text.
      assertEquals(listOf("[dialog] Download failed: The security analysis plugin could not be installed.", "$fus.started", "$fus.not.found"),
                   install(tmp.newFolder("empty").toPath()))
      assertEquals(listOf("[dialog] Installation failed: java.io.IOException: Cannot read the plugin repository $missing", "$fus.started", "$fus.failure"),
                   install(missing))
      // A file placed where the plugin folder would go breaks the install step, not the download,
      // which is why this dialog says Installation failed rather than Download failed.
      configDir.resolve("plugins/${SecurityAnalysisPlugin.PLUGIN_ID}").createParentDirectories().writeText("in the way")
      assertEquals(listOf("[dialog] Installation failed: The security analysis plugin could not be installed.", "$fus.started", "$fus.failure"),
                   install(Path.of("stubs/marketplace")))
    }
    finally {
      if (repository == null) System.clearProperty("standin.plugin.repository") else System.setProperty("standin.plugin.repository", repository)
    }
    // After the three failures the panel is back to Install and Learn more.
    assertEquals(listOf("Install", "Learn more"), buttonTexts())
  }

  @Test
  fun `Enable takes the installed plugin off the disabled list and asks for a restart`() {
    install()
    configDir.resolve("disabled_plugins.txt").writeText(SecurityAnalysisPlugin.PLUGIN_ID + "\n")
    boot(analysis = false)
    assertFalse(action(SecurityAnalysisPluginInstallAction.ACTION_ID))
    click("Enable")
    assertRestartLoadsIt("The security analysis plugin is enabled. Restart the IDE to use it.")
    assertFalse(action(SecurityAnalysisPluginEnableAction.ACTION_ID))
  }
}
