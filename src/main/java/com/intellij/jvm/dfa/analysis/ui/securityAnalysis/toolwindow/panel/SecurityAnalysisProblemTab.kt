/*
 * Builds and manages the Security Analysis tab of the Problems View tool window. The tab first
 * shows a description with an install, enable, restart or run-analysis button, and once DFA traces
 * are added it shows a strip of closeable trace tabs above that description. Companion functions
 * switch to the EDT and find, create, replace or remove the tab by TAB_ID, honoring the advanced
 * setting that allows the tab. Each instance is disposed with the project's security-analysis
 * disposable and wires content-manager, profile, tool-window and SDK listeners that it removes on
 * dispose. Closing the tab turns the setting off and posts a notification.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.analysis.problemsView.toolWindow.ProblemsView
import com.intellij.analysis.problemsView.toolWindow.ProblemsViewTabWithMetrics
import com.intellij.analysis.problemsView.toolWindow.ProblemsViewToolWindowUtils
import com.intellij.collaboration.ui.CollaborationToolsUIUtil
import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.jvm.dfa.analysis.ui.securityAnalysisProjectScope
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.jvm.dfa.analysis.ui.inspection.components.terminateTraceHighlighting
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisCounterCollector
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.ShowDemoState
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.listeners.SecurityAnalysisInspectionProfileChangeListener
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.listeners.SecurityAnalysisProjectSdkListener
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab.JBTabsWithDescription
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.application.ApplicationBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.options.advanced.AdvancedSettingsConfigurable
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ex.ProjectRootManagerEx
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.openapi.wm.impl.content.ToolWindowContentUi
import com.intellij.profile.ProfileChangeAdapter
import com.intellij.ui.BrowserHyperlinkListener
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.BrowserLink
import com.intellij.ui.components.JBLabel
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import com.intellij.ui.tabs.JBTabs
import com.intellij.ui.tabs.JBTabsFactory
import com.intellij.ui.tabs.TabInfo
import com.intellij.ui.tabs.TabsListener
import com.intellij.ui.tabs.impl.JBTabsImpl
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.ui.HTMLEditorKitBuilder
import com.intellij.util.ui.JBFont
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.RestartDialogImpl
import com.intellij.util.ui.UIUtil
import java.awt.BorderLayout
import java.awt.ComponentOrientation
import java.awt.Dimension
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JPanel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Security Analysis tab of the Problems View tool window.
 */
class SecurityAnalysisProblemTab(
  val project: Project,
  private val installed: Boolean = false,
  private val restartRequired: Boolean = false,
) : ProblemsViewTabWithMetrics(), Disposable {
  override fun getTabId(): String {
    return TAB_ID
  }

  override fun getUsagesTabId() = TAB_ID

  companion object {
    /**
     * TAB_ID is the localized tab name, the same string getName returns, so content lookups by
     * TAB_ID and installOnToolWindow's findContent(getName(0)) address the same content.
     */
    val TAB_ID: String = UiDfaBundle.message("ui.security.analysis.panel.tab.name")

    /**
     * Enables showing the Security Analysis problem tab in the Problems View
     */
    const val CAN_SHOW_PROBLEM_TAB_SETTING_ID = "SecurityAnalysis.canShowProblemTab"

    /**
     * Backed by AdvancedSettings, so the flag is application-wide rather than per project;
     * removeSecurityAnalysisContent clears it when the user closes the tab.
     */
    var isTabEnabled: Boolean
      get() = AdvancedSettings.getBoolean(CAN_SHOW_PROBLEM_TAB_SETTING_ID)

      set(value) = AdvancedSettings.setBoolean(CAN_SHOW_PROBLEM_TAB_SETTING_ID, value)

    /**
     * Creates a new tab and puts it into the Problems View tool window.
     */
    suspend fun createNewTab(project: Project, installed: Boolean = false, restartRequired: Boolean = false): Unit =
      withContext(Dispatchers.EDT) {
        // With the setting off nothing changes, and any existing tab is left in place.
        if (!SecurityAnalysisProblemTab.isTabEnabled) {
          return@withContext
        }
        // Drop the existing tab before installing a fresh one
        val old = SecurityAnalysisProblemTab.getTab(project)
        // The listener is detached before removal so that contentRemoved does not treat this
        // replacement as the user closing the tab, which would clear isTabEnabled and show the
        // closed notification.
        old?.removeContentManagerListener()
        old?.removeTab()
        // A fresh instance is needed because the installed and restartRequired flags choose the
        // description panel only at construction time.
        SecurityAnalysisProblemTab.createAndInstallTab(project, installed, restartRequired)
      }

    suspend fun selectTab(project: Project): Unit =
      withContext(Dispatchers.EDT) {
        ProblemsViewToolWindowUtils.selectTab(project, SecurityAnalysisProblemTab.TAB_ID)
      }

    /**
     * Unlike createNewTab, this does not check isTabEnabled.
     */
    internal suspend fun createAndInstallTab(project: Project, installed: Boolean, restartRequired: Boolean): Unit =
      withContext(Dispatchers.EDT) {
        SecurityAnalysisProblemTab(project, installed, restartRequired).installOnToolWindow()
      }

    suspend fun getTab(project: Project): SecurityAnalysisProblemTab? =
      withContext(Dispatchers.EDT) {
        // Yields null both when no content has TAB_ID and when that content's component is not a
        // SecurityAnalysisProblemTab.
        ProblemsViewToolWindowUtils.getTabById(project, SecurityAnalysisProblemTab.TAB_ID) as? SecurityAnalysisProblemTab
      }

    suspend fun removeTab(project: Project): Unit =
      withContext(Dispatchers.EDT) {
        // The content-manager listener is still attached here, so this removal reaches
        // contentRemoved just as a user close would.
        SecurityAnalysisProblemTab.getTab(project)?.removeTab()
      }

    /**
     * Creates the tab on demand, even when isTabEnabled is false, then selects it and adds the
     * trace panel as a sub-tab titled problemID. It returns silently if the tab still cannot be
     * found, for example when there is no Problems View tool window.
     */
    suspend fun createPanelIfNeededAndShowTab(project: Project, @NlsContexts.TabTitle problemID: String, panel: DfaTracePanel) {
      withContext(Dispatchers.EDT) {
        var tab = SecurityAnalysisProblemTab.getTab(project)
        if (tab == null) {
          SecurityAnalysisProblemTab.createAndInstallTab(project, false, false)
          tab = SecurityAnalysisProblemTab.getTab(project)
        }
        // The JBTabsWithDescription set by setContent in init is expected to be the first child
        // component.
        val descriptionTabs = tab?.components?.firstOrNull() as? SecurityAnalysisProblemTab.JBTabsWithDescription ?: return@withContext

        SecurityAnalysisProblemTab.selectTab(project)
        descriptionTabs.addTab(problemID, panel)
      }
    }
  }

  /**
   * The bus connection is tied to this disposable, and dispose() also disconnects it explicitly.
   */
  private val connection = project.messageBus.connect(this)

  /**
   * A single listener instance is kept so that exactly this object can later be removed from the
   * content manager.
   */
  private val contentManagerListener: ContentManagerListener = createContentManagerListener(project)

  /**
   * The flow starts from the state at construction. As a StateFlow it skips equal consecutive
   * values, so repeated setCanRunTaintAnalysis calls with the same value do not touch the buttons
   * again.
   */
  private val canRunTaintAnalysisFlow = MutableStateFlow(SecurityAnalysisPlugin.canRunTaintAnalysis(project))

  init {
    // The description panel is chosen now, and the tabs container is disposed together with this
    // tab, which in turn disposes every trace panel registered under it.
    this.setContent(JBTabsWithDescription(project, getDescriptionPanel()).also {
      Disposer.register(this, it)
    })

    ProblemsView.getToolWindow(this.project)?.contentManager?.addContentManagerListener(contentManagerListener)

    // Once the project is disposed, the tool-window lookup is skipped.
    Disposer.register(this, Disposable {
      if (this.project.isDisposed) return@Disposable
      removeContentManagerListener()
    })

    // This ties the tab's lifetime to that project disposable, so the tab is disposed with it even
    // if removeTab is never called.
    Disposer.register(project.securityAnalysisProjectDisposable, this)

    connection.subscribe(ProfileChangeAdapter.TOPIC, SecurityAnalysisInspectionProfileChangeListener(project))
    connection.subscribe(ToolWindowManagerListener.TOPIC, SecurityAnalysisToolWindowManagerListener(project))

    val projectSdkListener = SecurityAnalysisProjectSdkListener(project)
    // The SDK listener is registered with ProjectRootManagerEx rather than through the bus
    // connection, so it needs its own removal below.
    ProjectRootManagerEx.getInstanceEx(project).addProjectJdkListener(projectSdkListener)

    Disposer.register(this, Disposable {
      if (this.project.isDisposed) return@Disposable
      ProjectRootManagerEx.getInstanceEx(project).removeProjectJdkListener(projectSdkListener)
    })
  }

  internal fun removeContentManagerListener() {
    ProblemsView.getToolWindow(project)?.contentManager?.removeContentManagerListener(
      contentManagerListener
    )
  }

  /**
   * The count is ignored: the name always equals the tab title.
   */
  override fun getName(count: Int) = UiDfaBundle.message("ui.security.analysis.panel.tab.name")

  /**
   * The other registrations made in init are undone by the disposables registered there.
   */
  override fun dispose() {
    removeContentManagerListener()
    connection.disconnect()
  }

  /**
   * Feeds canRunTaintAnalysisFlow, whose collectors enable or disable the run and demo buttons on
   * the EDT.
   */
  fun setCanRunTaintAnalysis(value: Boolean) {
    canRunTaintAnalysisFlow.value = value
  }

  val shownProblemsCount = 0

  /**
   * The full plugin panel is shown only when no restart is pending and the plugin is both
   * installed and enabled; otherwise the installation panel chooses a button.
   */
  private fun getDescriptionPanel() = alignPanel(if (!restartRequired && SecurityAnalysisPlugin.installed && SecurityAnalysisPlugin.enabled) {
    getSecurityAnalysisPluginPanel()
  }
  else {
    getPluginInstallationPanel()
  })

  override fun selectionChangedTo(selected: Boolean) {
    super.selectionChangedTo(selected)
    // The gear actions are set only when the tab becomes selected; nothing is reset on
    // deselection.
    if (!selected) return

    val window = ProblemsView.getToolWindow(project)
    if (window is ToolWindowEx) {
      window.setAdditionalGearActions(ActionManager.getInstance()
                                        .getAction("SecurityAnalysis.ProblemsViewConfiguratorActionsGroup") as? ActionGroup)
    }
  }

  internal fun removeTab() {
    ProblemsViewToolWindowUtils.removeTab(project, TAB_ID)

    // Disposal removes the content-manager listener, the SDK listener and the bus connection, and
    // disposes the trace panels.
    Disposer.dispose(this)
  }

  /**
   * The inspection check comes first, so when the inspection is disabled and no Java SDK is
   * configured, only the inspection message is returned. The result is null when neither condition
   * holds, which leaves a disabled button without a tooltip.
   */
  internal fun getDisabledAnalysisTooltipText(): String? {
    return if (!SecurityAnalysisPlugin.isTaintInspectionEnabled(project)) {
      @Suppress("DialogTitleCapitalization")
      UiDfaBundle.message("action.SecurityAnalysis.RunAnalysisAction.inspection.disabled.text")
    }
    else if (!SecurityAnalysisPlugin.hasConfiguredJavaSdk(project)) {
      @Suppress("DialogTitleCapitalization")
      UiDfaBundle.message("action.SecurityAnalysis.RunAnalysisAction.jdk.not.configured.text")
    }
    else null
  }

  /**
   * Row 0 holds the info text across two columns, and row 1 holds an optional button in column 0
   * and the learn-more link in column 1. For example, with installed=false, the plugin installed
   * but disabled and no restart pending, the install branch fails on
   * SecurityAnalysisPlugin.installed and the enable button is shown.
   */
  private fun getPluginInstallationPanel(): JPanel {
    val infoPanel = getAnalysisTextPanel()

    val buttonPanel = JPanel(GridBagLayout())
    val gbc = GridBagConstraints()
    gbc.anchor = GridBagConstraints.LINE_START
    gbc.gridwidth = 2
    gbc.gridx = 0
    gbc.gridy = 0
    buttonPanel.add(infoPanel, gbc)

    // The restart button requires both constructor flags; SecurityAnalysisPlugin.installed is not
    // consulted here.
    val button = if (restartRequired && installed) {
      JButton(UiDfaBundle.message("ui.security.analysis.install.restart.required")).apply {
        addActionListener { RestartDialogImpl.restartWithConfirmation() }
        CollaborationToolsUIUtil.defaultButton(this)
      }
    }
    else if (!installed && !SecurityAnalysisPlugin.installed) {
      val installPluginAction = ActionUtil.getAction("SecurityAnalysis.InstallPluginAction")

      JButton(UiDfaBundle.message("action.SecurityAnalysis.InstallPluginAction.text")).apply {
        addActionListener { invokeAction(installPluginAction) }
        CollaborationToolsUIUtil.defaultButton(this)
      }
    }
    else if (!restartRequired && !SecurityAnalysisPlugin.enabled) {
      val enablePluginAction = ActionUtil.getAction("SecurityAnalysis.EnablePluginAction")

      JButton(UiDfaBundle.message("action.SecurityAnalysis.EnablePluginAction.text")).apply {
        addActionListener { invokeAction(enablePluginAction) }
        CollaborationToolsUIUtil.defaultButton(this)
      }
    }
    else null

    // When no button is created, column 0 of row 1 stays empty and the link still occupies column
    // 1.
    gbc.gridwidth = 1
    gbc.insets = JBUI.insetsRight(6)
    if (button != null) {
      gbc.gridx = 0
      gbc.gridy = 1
      buttonPanel.add(button, gbc)
    }

    val learnMoreLink = learnMoreLink()
    gbc.gridx = 1
    gbc.gridy = 1
    buttonPanel.add(learnMoreLink, gbc)

    return buttonPanel
  }

  /**
   * Row 0 holds the info text across three columns, and row 1 holds the run button, the demo
   * button and the learn-more link.
   */
  private fun getSecurityAnalysisPluginPanel(): JPanel {
    val infoPanel = getAnalysisTextPanel()

    val buttonPanel = JPanel(GridBagLayout())
    val gbc = GridBagConstraints()
    gbc.gridwidth = 3
    gbc.gridx = 0
    gbc.gridy = 0
    buttonPanel.add(infoPanel, gbc)

    val runInspectionAction = ActionUtil.getAction("SecurityAnalysis.RunAnalysisAction")
    val runAnalysisButton = JButton(UiDfaBundle.message("action.SecurityAnalysis.RunAnalysisAction.text")).apply {
      addActionListener {
        SecurityAnalysisCounterCollector.RUN_ANALYSIS_CLICKED.log(project)
        invokeAction(runInspectionAction)
      }
    }

    // If the action is not registered, the button is still shown but is never bound to the flow,
    // and clicking it does nothing because invokeAction ignores null.
    if (runInspectionAction != null) {
      project.securityAnalysisProjectScope.launch(Dispatchers.EDT) {
        // A StateFlow emits its current value on collection, so the button state is set as soon as
        // this coroutine starts.
        canRunTaintAnalysisFlow.collect { value -> updateAnalysisButtonState(runAnalysisButton, value) }
      }
    }

    CollaborationToolsUIUtil.defaultButton(runAnalysisButton)

    gbc.gridwidth = 1
    gbc.insets = JBUI.insetsRight(6)
    gbc.gridx = 0
    gbc.gridy = 1
    buttonPanel.add(runAnalysisButton, gbc)

    val showDemoAction = ActionUtil.getAction("SecurityAnalysis.ShowDemoAction")
    val showDemoBtn = JButton(UiDfaBundle.message("action.SecurityAnalysis.ShowDemoAction.text")).apply {
      addActionListener {
        // CLICKED is logged here, and the later demo states are logged by the action itself.
        SecurityAnalysisCounterCollector.DEMO_OPENED.log(project, ShowDemoState.CLICKED)
        invokeAction(showDemoAction)
      }
    }

    if (showDemoAction != null) {
      project.securityAnalysisProjectScope.launch(Dispatchers.EDT) {
        canRunTaintAnalysisFlow.collect { value -> updateAnalysisButtonState(showDemoBtn, value) }
      }
    }

    val showDocsBtn = learnMoreLink()
    // gbc.gridy is still 1 from the run button row.
    gbc.gridx = 1
    buttonPanel.add(showDemoBtn, gbc)
    gbc.gridx = 2
    gbc.gridy = 1
    buttonPanel.add(showDocsBtn, gbc)
    return buttonPanel
  }

  /**
   * For example, value=false with the inspection disabled greys out the button and sets the
   * inspection-disabled tooltip, while value=true clears the tooltip.
   */
  private fun updateAnalysisButtonState(button: JButton, value: Boolean) {
    button.isEnabled = value
    button.toolTipText = if (value) {
      null
    } else {
      getDisabledAnalysisTooltipText()
    }
  }

  /**
   * A new link is built on each call because a Swing component can have only one parent, and each
   * click logs LEARN_MORE_OPENED.
   */
  private fun learnMoreLink() = BrowserLink(
    UiDfaBundle.message("ui.security.analysis.documentation.link.label"),
    SecurityAnalysisPlugin.DOCUMENTATION_URL.value
  ).also { it.addActionListener { SecurityAnalysisCounterCollector.LEARN_MORE_OPENED.log(project) } }

  private fun getAnalysisTextPanel(): JPanel {
    val panel = JPanel(GridBagLayout())
    val gbc = GridBagConstraints()

    // The "installed" title appears only after an installation that still needs a restart.
    val title = if (restartRequired && installed) {
      UiDfaBundle.message("ui.security.analysis.installed.title")
    }
    else UiDfaBundle.message("ui.security.analysis.panel.display.name")

    val label = JBLabel(title)
    label.font = JBFont.h3().asBold()
    gbc.gridwidth = 1
    gbc.insets = JBUI.insets(10, 0)
    gbc.anchor = GridBagConstraints.LINE_START
    gbc.gridx = 0
    gbc.gridy = 0
    panel.add(label, gbc)

    val htmlPane = getSimpleHtmlPane(UiDfaBundle.message("ui.security.analysis.panel.text"))
    gbc.gridx = 0
    gbc.gridy = 1
    panel.add(htmlPane, gbc)

    return panel
  }

  private fun invokeAction(action: AnAction?) {
    if (action != null) {
      // The event uses the tab component's data context and the "ProblemsView" place.
      val dataContext = DataManager.getInstance().getDataContext(this.component)
      val event = AnActionEvent.createEvent(action, dataContext, null, "ProblemsView",
                                            ActionUiKind.NONE, null)
      ActionUtil.invokeAction(action, event) {}
    }
  }

  /**
   * BorderLayout gives the NORTH tab strip only its preferred height, which is why each trace
   * panel's preferred height is set to the container's inner height. updateDescriptionVisibility
   * shows either the description or the strip, depending on the tab count.
   */
  class JBTabsWithDescription(val project: Project, val descriptionPanel: JPanel) : JPanel(BorderLayout()), Disposable {
    override fun dispose() {
      // This also removes the resize listeners added by addResizeListener for panels that are
      // still open.
      componentListeners.forEach(::removeComponentListener)
    }

    private val tabs: JBTabs = JBTabsFactory.createTabs(project)

    init {
      add(ScrollPaneFactory.createScrollPane(descriptionPanel), BorderLayout.CENTER)
      add(tabs.component, BorderLayout.NORTH)

      addTabListener()

      updateDescriptionVisibility()
    }

    fun addTab(problemID: String, panel: DfaTracePanel) {
      // The panel is disposed with this container, or earlier when tabRemoved closes its tab.
      Disposer.register(this, panel)

      tabs.addOrSelectTab(problemID, panel)
      addResizeListener(panel)

      panel.repaintWithPreferredHeight(this)
    }

    /**
     * Gives the inner height excluding border insets, used as the preferred height of trace
     * panels.
     */
    fun calculateHeight(): Int = height - insets.top - insets.bottom

    /**
     * The listener watches the container, not the panel, so showing or hiding the whole tab
     * re-highlights the selected trace or stops highlighting. Each added panel gets its own
     * listener, which is removed when that panel is disposed.
     */
    fun addResizeListener(component: DfaTracePanel) {
      val listener = object : ComponentAdapter() {
        override fun componentShown(e: ComponentEvent?) {
          component.repaintWithPreferredHeight(this@JBTabsWithDescription)
          val tab = this@JBTabsWithDescription.getSelectedTab()
          if (tab is DfaTracePanel) {
            tab.highlightSelectedTrace(this@JBTabsWithDescription.project)
          }
        }

        override fun componentHidden(e: ComponentEvent?) {
          terminateTraceHighlighting(this@JBTabsWithDescription.project)
        }

        override fun componentResized(e: ComponentEvent) {
          component.repaintWithPreferredHeight(this@JBTabsWithDescription)
        }
      }
      this.addComponentListener(listener)
      Disposer.register(component, Disposable { removeComponentListener(listener) })
    }

    fun DfaTracePanel.repaintWithPreferredHeight(component: JBTabsWithDescription) {
      val height = component.calculateHeight()
      // A width of 0 leaves the width to the layout; for example, a 400 px container with 5 px top
      // and bottom insets yields a preferred size of 0×390.
      preferredSize = Dimension(0, height)
      revalidate()
      repaint()
    }

    fun updateDescriptionVisibility() {
      // For example, closing the last trace tab leaves tabCount 0, so the description is shown
      // again and the strip is hidden.
      descriptionPanel.isVisible = tabs.tabCount == 0
      tabs.component.isVisible = tabs.tabCount > 0
    }

    fun getSelectedTab() = tabs.selectedInfo?.component

    fun JBTabs.addOrSelectTab(problemID: String, panel: JPanel) {
      // Titles identify tabs, so showing the same problemID again replaces that tab's panel.
      val existedTab = tabs.firstOrNull { it.text == problemID }
      // The new tab is added before the duplicate is removed, so tabRemoved still sees at least
      // one tab and does not switch back to the description; the old panel is disposed there.
      val tab = addCloseableTab(this, problemID, panel)

      if (existedTab != null) {
        removeTab(existedTab)
        (this as? JBTabsImpl)?.resetTabsCache()
      }

      this.select(tab, true)
      updateDescriptionVisibility()
    }

    private fun addCloseableTab(tabs: JBTabs, problemID: String, panel: JPanel): TabInfo {
      val tab = TabInfo(panel)
      tab.text = problemID
      // The label's close action removes the tab through JBTabs, which triggers tabRemoved.
      tab.setTabLabelActions(DefaultActionGroup(CloseTabLabelAction(tabs, tab)), ActionPlaces.UNKNOWN)
      tabs.addTab(tab)
      return tab
    }

    private fun addTabListener() {
      tabs.addListener(object : TabsListener {
        override fun selectionChanged(oldSelection: TabInfo?, newSelection: TabInfo?) {
          // A trace panel gets its trace highlighted, while any other component, or no selection,
          // stops highlighting.
          when (val newPanel = newSelection?.component) {
            is DfaTracePanel -> newPanel.highlightSelectedTrace(this@JBTabsWithDescription.project)
            else -> terminateTraceHighlighting(this@JBTabsWithDescription.project)
          }
        }

        override fun tabRemoved(tabToRemove: TabInfo) {
          val toRemove = tabToRemove.component
          if (toRemove is DfaTracePanel) {
            Disposer.dispose(toRemove)
          }

          val tab = getSelectedTab()
          // The selection may still point at the removed panel, so highlighting is stopped in that
          // case rather than re-applied to a disposed panel.
          if (tab is DfaTracePanel && tab != toRemove) {
            tab.highlightSelectedTrace(this@JBTabsWithDescription.project)
          }
          else terminateTraceHighlighting(this@JBTabsWithDescription.project)

          updateDescriptionVisibility()
        }
      })
    }
  }


  /// UI Utils

  private fun alignPanel(component: JComponent): JPanel {
    // With a single cell, fill NONE and positive weights, the component keeps its preferred size
    // and is centered in the available space.
    val panel = JPanel(GridBagLayout())

    val constraints = GridBagConstraints().apply {
      gridx = 0
      gridy = 0
      weightx = 0.33
      weighty = 1.0
      anchor = GridBagConstraints.CENTER
      fill = GridBagConstraints.NONE
    }

    panel.add(component, constraints)
    return panel
  }

  private fun getSimpleHtmlPane(@NlsSafe content: String): JEditorPane {
    // The read-only, non-focusable HTML pane uses the panel background so it reads like a label,
    // and links open in the browser.
    val editorPane = JEditorPane()
    editorPane.background = UIUtil.getPanelBackground()
    editorPane.addHyperlinkListener(BrowserHyperlinkListener.INSTANCE)
    editorPane.isEditable = false
    editorPane.editorKit = HTMLEditorKitBuilder.simple()
    editorPane.text = content
    editorPane.isFocusable = false

    return editorPane
  }

  private class CloseTabLabelAction(private val tabs: JBTabs, private val tabInfo: TabInfo) :
    DumbAwareAction(UiDfaBundle.message("ui.security.analysis.panel.tab.close.text"), null, AllIcons.Actions.Close) {
    init {
      // The close icon switches to its hovered variant on mouse-over.
      templatePresentation.setHoveredIcon(AllIcons.Actions.CloseHovered)
    }

    override fun actionPerformed(e: AnActionEvent) {
      tabs.removeTab(tabInfo)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
      return ActionUpdateThread.EDT
    }
  }

  fun customizeTabContent(content: Content) {
    // The content can be closed, shows its icon, lays out its label right to left, and keeps the
    // icon opaque when not selected.
    content.isCloseable = true
    content.putUserData(ToolWindow.SHOW_CONTENT_ICON, true)
    content.putUserData(Content.TAB_LABEL_ORIENTATION_KEY, ComponentOrientation.RIGHT_TO_LEFT)
    content.putUserData(ToolWindowContentUi.NOT_SELECTED_TAB_ICON_TRANSPARENT, false)
  }

  internal fun installOnToolWindow() {
    // Must run on the EDT. If content with this name already exists, its component is swapped for
    // this instance instead of adding a second content. Nothing happens without a Problems View
    // tool window.
    ThreadingAssertions.assertEventDispatchThread()
    ProblemsView.getToolWindow(project)?.contentManager?.let {
      val existedContent = it.findContent(getName(0))
      if (existedContent == null) {
        val content = it.factory.createContent(this, getName(0), false)
        it.addContent(content)
      }
      else {
        existedContent.component = this
      }
    }
  }
}

/**
 * Selection changes are forwarded to updateSecurityAnalysisContent. Removing any content whose
 * component is a SecurityAnalysisProblemTab counts as the user closing the tab.
 */
internal fun createContentManagerListener(project: Project): ContentManagerListener {
  return object : ContentManagerListener {
    override fun selectionChanged(event: ContentManagerEvent) {
      event.updateSecurityAnalysisContent()
    }

    override fun contentAdded(event: ContentManagerEvent) {
      super.contentAdded(event)
    }

    override fun contentRemoved(event: ContentManagerEvent) {
      if (event.content.component is SecurityAnalysisProblemTab) {
        removeSecurityAnalysisContent()
      }
    }

    /**
     * If the event concerns the Security Analysis content: on add, highlight the trace of the selected tab
     * and log the tab opening; on remove, stop trace highlighting.
     */
    private fun ContentManagerEvent.updateSecurityAnalysisContent() {
      val content = ProblemsViewToolWindowUtils.getContentById(project, SecurityAnalysisProblemTab.TAB_ID)
      val operation = this.operation
      // The content is looked up by TAB_ID on each event, and events for other contents are
      // ignored.
      if (this.content == content) {
        when (operation) {
          ContentManagerEvent.ContentOperation.add -> {
            (((content.component as? SecurityAnalysisProblemTab)
              ?.content as? JBTabsWithDescription)
              ?.getSelectedTab() as? DfaTracePanel)
              ?.highlightSelectedTrace(project)
            // In selectionChanged, add marks the content becoming selected, so TAB_OPENED is
            // logged on each selection and not only on creation.
            SecurityAnalysisCounterCollector.TAB_OPENED.log(project)
          }

          ContentManagerEvent.ContentOperation.remove -> {
            terminateTraceHighlighting(project)
          }

          else -> {

          }
        }
      }
    }

    /**
     * Disable Security Analysis tab and set [SecurityAnalysisProblemTab.isTabEnabled] to false.
     */
    private fun removeSecurityAnalysisContent() {
      // The notification is sent only while the setting is still on; the setting is then cleared
      // unconditionally, and logging and trace termination happen on every call.
      if (SecurityAnalysisProblemTab.isTabEnabled) {
        sendSecurityAnalysisClosedNotification()
      }
      SecurityAnalysisProblemTab.isTabEnabled = false
      SecurityAnalysisCounterCollector.TAB_CLOSED.log(project)
      terminateTraceHighlighting(project)
    }

    private fun sendSecurityAnalysisClosedNotification() {
      // The notification's single action expires it when clicked and opens Advanced Settings,
      // where the tab setting lives.
      val notification = NotificationGroupManager
        .getInstance()
        .getNotificationGroup("securityAnalysis.tab.closed")
        .createNotification(
          UiDfaBundle.message("ui.security.analysis.tab.closed.notification.title"),
          UiDfaBundle.message("ui.security.analysis.tab.closed.notification.message"),
          NotificationType.INFORMATION
        )
        .addAction(
          NotificationAction.createSimpleExpiring(
            ApplicationBundle.message("settings.editor.general.appearance")
          ) {
            ShowSettingsUtil.getInstance()
              .showSettingsDialog(
                project,
                AdvancedSettingsConfigurable::class.java
              )
          }
        )
      Notifications.Bus.notify(notification, project)
    }

  }
}
