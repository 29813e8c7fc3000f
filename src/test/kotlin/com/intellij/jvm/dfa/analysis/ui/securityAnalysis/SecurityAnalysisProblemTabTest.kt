/*
 * Checks the Security Analysis tab of the Problems View against a booted host: when it appears on
 * open, what the show-tab action does, which buttons its panel offers in each plugin state, how
 * the analysis buttons react to the SDK and the inspection profile, and what selecting and closing
 * the tab do. Most tests change files under configDir, such as advanced.properties or
 * disabled_plugins.txt, and then call boot or restart, so the change is read at start rather than
 * applied live. Assertions read the tool window's contents, the panel's components and the lines
 * that events returns for a given prefix such as "[fus]" or "[notification]".
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis

import com.intellij.jvm.dfa.analysis.ui.HostTestCase
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.projectRoots.JavaSdk
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ex.ProjectRootManagerEx
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.Host
import kotlin.io.path.createParentDirectories
import kotlin.io.path.writeText

class SecurityAnalysisProblemTabTest : HostTestCase() {
  /**
   * Overwrites advanced.properties with the setting switched off; callers follow it with boot or
   * restart so the value is read on start.
   */
  private fun settingOff() = configDir.resolve("advanced.properties").createParentDirectories()
    .writeText("SecurityAnalysis.canShowProblemTab=false\n")

  @Test
  fun `the tab is in the Problems View on open only while the setting is on`() {
    boot()
    assertEquals(listOf("Security Analysis"), toolWindow.contentManager.contents.map { it.displayName })
    settingOff()
    restart()
    assertEquals(emptyList<String>(), toolWindow.contentManager.contents.map { it.displayName })
  }

  @Test
  fun `show tab action turns the setting on, creates and selects the tab`() {
    settingOff()
    boot()
    assertTrue(action("SecurityAnalysis.ShowProblemTab"))
    assertTrue(SecurityAnalysisProblemTab.isTabEnabled)
    assertSame(tab, toolWindow.contentManager.selectedContent?.component)
    // The first call has already turned the setting on, and the assertion message ties this false
    // result to the action being hidden, not to a failed run.
    assertFalse("hidden once the tab is enabled", action("SecurityAnalysis.ShowProblemTab"))
  }

  @Test
  fun `the panel follows the analysis plugin's state`() {
    boot(analysis = false)
    // Each plugin state is set up on disk and read after a restart: absent gives Install,
    // installed but listed in disabled_plugins.txt gives Enable, and installed and enabled gives
    // the analysis buttons.
    assertEquals(listOf("Install", "Learn more"), buttonTexts())
    install()
    configDir.resolve("disabled_plugins.txt").writeText(SecurityAnalysisPlugin.PLUGIN_ID + "\n")
    restart()
    assertEquals(listOf("Enable", "Learn more"), buttonTexts())
    configDir.resolve("disabled_plugins.txt").writeText("")
    restart()
    assertEquals(listOf("Run Analysis", "Show Demo", "Learn more"), buttonTexts())
    // Passing restartRequired = true shows the installed label and a Restart button even though
    // the plugin is already loaded; waitForIdle lets the tab creation finish before the components
    // are read.
    runBlocking { SecurityAnalysisProblemTab.createNewTab(project, installed = true, restartRequired = true) }
    Host.waitForIdle()
    assertTrue(components().any { (it as? javax.swing.JLabel)?.text == "Security analysis plugin installed" })
    click("Restart")
    // The restart is checked through the logged request, and the test reads no UI state
    // afterwards.
    assertEquals(listOf("[restart] requested"), events("[restart]"))
  }

  @Test
  fun `analysis buttons follow the SDK and the profile, and clicks log and invoke`() {
    boot()
    val roots = ProjectRootManagerEx.getInstanceEx(project)
    val profile = InspectionProjectProfileManager.getInstance(project).currentProfile
    fun state() = listOf("Run Analysis", "Show Demo").map { button(it).isEnabled to button(it).toolTipText }
    // Both buttons share one state: enabled with no tooltip, or disabled with a tooltip that names
    // what is missing.
    assertEquals(List(2) { true to null }, state())
    edt { roots.setProjectSdk(null) }
    assertEquals(List(2) { false to "No Java SDK is configured for the project" }, state())
    // The SDK is restored before the inspection is switched off, so the second disabled state
    // comes from the profile alone.
    edt { roots.setProjectSdk(Sdk(JavaSdk.getInstance())) }
    edt { profile.setToolEnabled("JvmTaintAnalysis", false) }
    assertEquals(List(2) { false to "The taint analysis inspection is disabled in the inspection profile" }, state())
    edt { profile.setToolEnabled("JvmTaintAnalysis", true) }
    assertEquals(List(2) { true to null }, state())
    click("Run Analysis")
    assertEquals(listOf("[fus] security.analysis.plugin.tab.panel.run.analysis.clicked"), events("[fus] security.analysis.plugin.tab.panel.run"))
    assertEquals(2, events("[inspection results] JvmTaintAnalysis").size)
    click("Learn more")
    assertEquals(listOf("[browser] https://example.org/docs/jvm-security-analysis"), events("[browser]"))
    assertEquals(1, events("[fus] security.analysis.plugin.tab.panel.learn.more.opened").size)
  }

  @Test
  fun `selecting the tab sets the gear actions and logs the opening`() {
    boot()
    assertSame(ActionManager.getInstance().getAction("SecurityAnalysis.ProblemsViewConfiguratorActionsGroup"), toolWindow.additionalGearActions)
    assertEquals(1, events("[fus] security.analysis.plugin.tab.opened").size)
  }

  @Test
  fun `closing the tab notifies, turns the setting off and logs, re-creating it does not`() {
    boot()
    // Calling createNewTab while the tab already exists sends no notification and leaves the
    // setting on; only the removal below does either.
    runBlocking { SecurityAnalysisProblemTab.createNewTab(project) }
    Host.waitForIdle()
    assertTrue(events("[notification]").isEmpty())
    assertTrue(SecurityAnalysisProblemTab.isTabEnabled)
    // Removing the content with dispose set to true acts as the user closing the tab, which clears
    // tab and turns the setting off.
    edt { toolWindow.contentManager.removeContent(toolWindow.contentManager.findContent("Security Analysis"), true) }
    assertNull(tab)
    assertFalse(SecurityAnalysisProblemTab.isTabEnabled)
    assertEquals(1, events("[notification] securityAnalysis.tab.closed: Security Analysis tab closed").size)
    assertEquals(1, events("[fus] security.analysis.plugin.tab.closed").size)
    // single() fails unless exactly one notification was sent and it carries exactly one action,
    // the one that opens Advanced Settings.
    edt { Notifications.Bus.NOTIFIED.single().actions.single().actionPerformed(null) }
    assertEquals(listOf("[settings] Advanced Settings"), events("[settings]"))
  }
}
