/*
 * Shows one or more data-flow traces as a tree of trace, file and step nodes beside a preview
 * area, and drives editor highlighting from the selection. Construction builds the tree from the
 * traces, expands and selects the first trace, and installs the listeners and the cell renderer.
 * It then places the tree and a vertical toolbar to the left of a splitter whose right side shows
 * a preview editor or a description panel for the selected node. Every selection, click or Enter
 * runs the node's clickHandler, which swaps the right side and queues a highlight or clear request
 * for DfaHighlightedTraceService on a single-threaded dispatcher. A PSI listener marks steps whose
 * element no longer resolves as invalidated, and invalidated steps are left out of highlighting.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.components

import com.intellij.icons.AllIcons
import com.intellij.jvm.dfa.analysis.ui.JvmDfaAnalysisUIIcons
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTrace
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.getPsiFile
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.restoreElement
import com.intellij.jvm.dfa.analysis.ui.inspection.highlight.DfaHighlightedTraceData
import com.intellij.jvm.dfa.analysis.ui.inspection.highlight.DfaHighlightedTraceService
import com.intellij.jvm.dfa.analysis.ui.inspection.highlight.moveToOffset
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.DfaProblemDescriptionProvider
import com.intellij.jvm.dfa.analysis.ui.securityAnalysisProjectScope
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.colors.EditorFontType
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.io.NioPathUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.rml.dfa.ir.IrLocation
import com.intellij.ui.JBColor
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.ScrollableContentBorder
import com.intellij.ui.Side
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.TreeSpeedSearch
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.treeStructure.Tree
import com.intellij.util.ui.JBUI
import org.jetbrains.annotations.Nls
import java.awt.BorderLayout
import java.awt.event.KeyEvent
import java.awt.event.KeyListener
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.SwingConstants
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeCellRenderer
import javax.swing.tree.TreePath
import kotlin.io.path.name
import kotlin.io.path.relativeTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Preview editors, description panels and the highlight-clearing hook are registered as Disposer
 * children of this panel, so disposing the panel releases them and clears highlighting.
 */
class DfaTracePanel(project: Project, traces: Collection<DfaTrace>) : SimpleToolWindowPanel(false, true), Disposable {
    companion object {
        /**
         * Click count treated as a double click; the Enter key passes the same value, so it
         * behaves like a double click.
         */
        private const val DOUBLE_CLICK: Int = 2
    }

    /**
     * Hidden root whose children are trace nodes; trace nodes hold file nodes, and file nodes hold
     * step nodes. installTree hides it, so its label is never shown.
     */
    private val rootNode: DefaultMutableTreeNode = DefaultMutableTreeNode("Traces")
    private val treeModel: DefaultTreeModel = DefaultTreeModel(rootNode)
    private val tree: Tree = Tree(treeModel)

    /**
     * The right side is replaced by updateRightSideEditor whenever a node handler runs.
     */
    val splitter: OnePixelSplitter
    private val toolbar: ActionToolbar
    /**
     * Created along with the panel, so it listens for PSI changes from the start; it is not a
     * Disposer child and is disposed explicitly in dispose.
     */
    private val invalidationTracker: PsiInvalidationTracker = PsiInvalidationTracker(project, this)

    /**
     * Order matters here: the tree must be filled before selecting, and getRightSideEditor reads
     * the current selection, which after expandAndSelectFirstTrace is the first trace node and so
     * gives its description panel. Listeners are installed after these initial selections, so the
     * selections don't fire click handlers.
     */
    init {
        addTraces(project, traces)
        // -1 when there are no traces or the first trace has no target step node.
        val targetIdx = expandAndSelectFirstTrace(project)
        installTree(project, tree)

        val panel = JPanel(BorderLayout())
        toolbar = createToolbar()
        toolbar.targetComponent = tree
        toolbar.component.isVisible = true
        val orientation = toolbar.orientation
        // Insets come from the current theme; when none are given, a 2-pixel empty border is used.
        val insets = when (orientation) {
            SwingConstants.VERTICAL -> JBUI.CurrentTheme.Toolbar.verticalToolbarInsets()
            else -> JBUI.CurrentTheme.Toolbar.horizontalToolbarInsets()
        }
        toolbar.component.border = if(insets != null) JBUI.Borders.empty(insets) else JBUI.Borders.empty(2)
        val scrollPane = ScrollPaneFactory.createScrollPane(tree, true)
        // The border side follows the toolbar orientation: left for a vertical toolbar, top
        // otherwise.
        ScrollableContentBorder.setup(scrollPane, when (orientation) {
            SwingConstants.VERTICAL -> Side.LEFT
            else -> Side.TOP
        })
        panel.add(scrollPane, BorderLayout.CENTER)
        panel.add(toolbar.component, BorderLayout.WEST)

        splitter = OnePixelSplitter(false, .5f)
        splitter.firstComponent = panel
        splitter.secondComponent = getRightSideEditor()
        // Highlights every location of the first trace with the target step selected, using
        // indices into trace.locations. traces.first() throws NoSuchElementException on an empty
        // collection, so the panel needs at least one trace.
        highlightTraceInEditor(project, traces.first().locations.withIndex().toList(), targetIdx)
        // Clears editor highlighting when the panel is disposed.
        Disposer.register(this, Disposable { terminateTraceHighlighting(project) })

        add(splitter)
    }

    /**
     * Re-highlights the trace that contains the current selection. The selected step index depends
     * on the node kind: the last location index for a trace node, the first step under a file
     * node, or the step's own idx. The locations are the valid steps of the whole enclosing trace
     * node; when the index isn't among them, for example because the selected step was
     * invalidated, highlighting is cleared instead.
     */
    fun highlightSelectedTrace(project: Project) {
        val (traceNode, trace) = getSelectedTrace() ?: return
        val targetIdx = when (val nodeData = traceNode.userObject) {
            is TraceNodeData -> trace?.let { trace -> getTargetIdx(trace) } ?: -1
            is FileNodeData -> collectTraceNodes(traceNode).firstOrNull()?.idx ?: -1
            is StepNodeData -> nodeData.idx
            else -> -1
        }
        // The trace ancestor is used so that highlighting covers all files of the trace, not just
        // the selected file node.
        getSelectedTraceNode()?.let { traceNode ->
            val locations = collectValidTraceLocations(traceNode)
            if (stepCanBeHighlighted(locations, targetIdx)) {
                highlightTraceInEditor(project, locations, targetIdx, trace?.size)
                return
            }
        }
        terminateTraceHighlighting(project)
    }

    /**
     * Index of the last location, e.g. 4 for five locations; -1 when the trace has none.
     */
    private fun getTargetIdx(trace: DfaTrace): Int {
        return trace.locations.withIndex().lastOrNull()?.index ?: -1
    }

    /**
     * Returns the selected node itself together with its trace; the trace is null when the node's
     * user object isn't a DfaNodeData.
     */
    fun getSelectedTrace(): Pair<DefaultMutableTreeNode, DfaTrace?>? {
        val selectionPath = tree.selectionPath ?: return null
        val selectedNode = selectionPath.lastPathComponent as? DefaultMutableTreeNode ?: return null
        return selectedNode to getSelectedTrace(selectedNode)
    }

    /**
     * The action is cast to ActionGroup, so the id must name a registered group; false makes the
     * toolbar vertical.
     */
    private fun createToolbar(): ActionToolbar {
        val group = ActionManager.getInstance().getAction("SecurityAnalysis.ProblemsViewTraceNavigationActionsGroup") as ActionGroup
        return ActionManager.getInstance().createActionToolbar("ProblemsViewToolbar", group, false)
    }

    /**
     * Expands the whole first trace, opens its target step (idx equal to trace.size - 1) in an
     * editor and selects the trace node rather than the step. It returns -1, opening and selecting
     * nothing, when there are no traces or no step node is the target. That happens, for instance,
     * when addTrace skipped the target location because its file couldn't be resolved.
     */
    fun expandAndSelectFirstTrace(project: Project): Int {
        if(rootNode.childCount > 0) {
            val firstTraceNode = rootNode.getChildAt(0) as DefaultMutableTreeNode
            expandAll(tree, TreePath(firstTraceNode.path))

            // treeChildren also yields file nodes and the trace node itself, which the
            // StepNodeData check drops.
            val targetNode = treeChildren(firstTraceNode)
                .mapNotNull { stepCandidate -> stepCandidate.userObject.let { if (it is StepNodeData) stepCandidate to it else null } }
                .firstOrNull { (_, stepNode) -> stepNode.isTarget() }?.first ?: return -1

            val targetNodeData = targetNode.userObject as StepNodeData
            openLocationInEditor(targetNodeData.location, project)
            val selectPath = TreePath(firstTraceNode.path)
            tree.selectionPath = selectPath
            tree.scrollPathToVisible(selectPath)
            return targetNodeData.idx
        }
        return -1
    }

    private fun installTree(project: Project, tree: Tree) {
        tree.isRootVisible = false
        // A selection change also runs the handler, so a click that changes the selection runs it
        // twice: first from the selection listener, then from here.
        tree.addMouseListener(object : MouseAdapter() {
            override fun mouseClicked(e: MouseEvent) {
                val lastSelectedNode = getLastSelectedNode()
                // Runs for a single click, or for a double click when a node is selected; other
                // click counts are ignored.
                if (e.clickCount == 1 || e.clickCount == DOUBLE_CLICK && lastSelectedNode != null) {
                    lastSelectedNode?.clickHandler?.invoke(e.clickCount)
                }
            }
        })
        tree.addTreeSelectionListener {
            getLastSelectedNode()?.clickHandler?.invoke(1)
        }
        tree.addKeyListener(object : KeyListener {
            override fun keyTyped(e: KeyEvent) {}

            override fun keyPressed(e: KeyEvent) {
                if (e.keyCode == KeyEvent.VK_ENTER) {
                    // Enter counts as a double click, so on a step node it also opens the location
                    // in the main editor.
                    getLastSelectedNode()?.clickHandler?.invoke(DOUBLE_CLICK)
                }
            }

            override fun keyReleased(e: KeyEvent) {}
        })

        // One component is shared by every cell, so each renderer call resets its icon and text
        // before filling it.
        val rightSideComponent = SimpleColoredComponent()
        val scheme = EditorColorsManager.getInstance().globalScheme
        // Uses the editor's plain font from the global color scheme, so tree text matches the
        // code.
        rightSideComponent.font = scheme.getFont(EditorFontType.PLAIN)
        val grayBold = SimpleTextAttributes(2048, JBColor.GRAY)
        tree.cellRenderer = TreeCellRenderer { _, value, _, _, _, _, _ ->
            rightSideComponent.icon = null
            rightSideComponent.clear()
            val node = value as? DefaultMutableTreeNode
            val userObject = node?.userObject
            // An invalidated step shows the invalidation marker instead of its description and
            // line. File and trace nodes show the marker when any step beneath them is
            // invalidated.
            when {
                userObject is StepNodeData -> {
                    rightSideComponent.icon = userObject.icon
                    rightSideComponent.append(userObject.label)
                    if (userObject.invalidated) {
                        rightSideComponent.appendInvalidationText()
                    } else {
                        rightSideComponent.append(" ")
                        userObject.description?.let { rightSideComponent.append(it) }
                        rightSideComponent.append(" :" + userObject.location.line, grayBold)
                    }
                }

                userObject is FileNodeData -> {
                    rightSideComponent.icon = userObject.icon
                    // path holds the bare file name passed by createFileNode, while fullPath is
                    // the project-relative path shown after it in gray.
                    rightSideComponent.append(userObject.path)
                    if (hasInvalidTraceNode(value as DefaultMutableTreeNode)) {
                        rightSideComponent.appendInvalidationText()
                    } else {
                        rightSideComponent.append(" ")
                        rightSideComponent.append(userObject.fullPath, grayBold)
                    }
                }

                userObject is TraceNodeData -> {
                    rightSideComponent.icon = userObject.icon
                    rightSideComponent.append(userObject.title + " ")
                    // The label comes from the trace's own first location rather than from child
                    // nodes, so it shows even for a location the tree skipped.
                    val sourceNode = userObject.trace.locations.firstOrNull()
                    if (sourceNode != null) {
                        rightSideComponent.append(sourceNode.getFileName().toString())
                    } else {
                        rightSideComponent.append(UiDfaBundle.message("ui.dfa.show.trace.panel.trace.node.unknown.source"))
                    }
                    if (hasInvalidTraceNode(value as DefaultMutableTreeNode)) {
                        rightSideComponent.appendInvalidationText()
                    } else if (sourceNode != null) {
                        rightSideComponent.append(" :" + sourceNode.line, grayBold)
                    }
                }
            }
            rightSideComponent
        }
        TreeSpeedSearch.installOn(tree)

        // Opens the last step of the last trace in the editor. This runs after
        // expandAndSelectFirstTrace, so with several traces the editor ends on this location
        // rather than on the first trace's target. lastLeaf is the trace node itself when it has
        // no children, and then nothing is opened.
        val lastTraceNode: DefaultMutableTreeNode? =
            rootNode.children().asSequence().filterIsInstance<DefaultMutableTreeNode>().lastOrNull()
        val lastStep: DefaultMutableTreeNode? = lastTraceNode?.lastLeaf
        val lastLocation = (lastStep?.userObject as? StepNodeData)?.location
        if (lastLocation != null) {
            openLocationInEditor(lastLocation, project)
        }
    }

    private fun getLastSelectedNode(): DfaNodeData? {
        return getLastSelectedComponent()?.userObject as? DfaNodeData
    }

    private fun getLastSelectedComponent(): DefaultMutableTreeNode? {
        return tree.lastSelectedPathComponent as? DefaultMutableTreeNode
    }

    /**
     * Reloads the whole tree under the root, then selects the last visible row.
     */
    private fun updateTree() {
        treeModel.nodeStructureChanged(rootNode)
        tree.setSelectionRows(intArrayOf(tree.rowCount - 1))
    }

    /**
     * Each trace's target index is its last location index, fixed when the node is created.
     */
    private fun addTraces(project: Project, traces: Collection<DfaTrace>) {
        traces.forEach { trace ->
            val targetIdx: Int = getTargetIdx(trace)
            val traceNode = createTraceNode(project, UiDfaBundle.message("ui.dfa.show.trace.panel.trace.node.label"), trace, targetIdx)
            addTrace(project, trace, traceNode)
        }
        updateTree()
    }

    /**
     * Builds the file and step nodes of one trace under traceNode. Consecutive locations in one
     * file share a file node and a change of file starts a new one, so files A, A, B, A give file
     * nodes A(0, 1), B(2) and A(3). A location whose file name or relative path can't be computed
     * gets no step node, and because the fold then returns null, the next location starts a new
     * file node.
     */
    private fun addTrace(project: Project, trace: DfaTrace, traceNode: DefaultMutableTreeNode) {
        // One preview editor per relative path within this trace, shared by its file and step
        // nodes. Each editor is registered with the panel for disposal.
        val editorsMap = mutableMapOf<String, DfaTracePreviewEditor?>()
        // Looked up by the location's index in trace.locations.
        val stepDescriptions = DfaProblemDescriptionProvider.provideStepDescriptions(project, trace)

        trace.locations.foldIndexed(null as DefaultMutableTreeNode?) { idx, fileNode, loc ->
            val filename = loc.getFileName() ?: return@foldIndexed null
            val path = loc.getFilePath(project) ?: return@foldIndexed null
            val editor = editorsMap.getOrPut(path) {
                val editor = loc.getPsiFile(project)
                    ?.let { DfaTracePreviewEditor(project, it) }

                editor?.also { Disposer.register(this, it) }
            }
            var currentFileNode: DefaultMutableTreeNode? = fileNode ?: createFileNode(project, filename, path, trace, editor, traceNode)
            val fileNodeUserObj = currentFileNode?.userObject as? FileNodeData ?: return@foldIndexed null
            // A different path means the trace moved to another file, so a new file node is
            // started.
            if (fileNodeUserObj.fullPath != path) {
                currentFileNode = loc.getFileName()?.let { createFileNode(project, filename, path, trace, editor, traceNode) }
            }

            // idx is the position in trace.locations, not in the tree, so it still matches
            // highlight indices when earlier locations were skipped.
            val stepNode = loc.toTreeNode(project, trace, traceNode, editor, stepDescriptions[idx], idx)
            currentFileNode?.add(stepNode)

            currentFileNode
        }
    }

    /**
     * Last element of filePath, or null when filePath can't be converted to a path.
     */
    private fun IrLocation.getFileName(): String? {
        return NioPathUtil.toNioPathOrNull(filePath)?.name
    }

    /**
     * Path relative to the guessed project directory, used to group steps into file nodes and as
     * the preview editor key. Null when no project directory is found.
     */
    private fun IrLocation.getFilePath(project: Project): String? {
        val projectDir = ProjectUtil.guessProjectDir(project)?.path?.let { NioPathUtil.toNioPathOrNull(it) } ?: return null
        val filePath = NioPathUtil.toNioPathOrNull(filePath)
        return filePath?.relativeTo(projectDir).toString()
    }

    /**
     * Creates a trace node, appends it to the root and returns it. Its handler highlights the
     * trace's valid steps with targetIdx selected, then shows the description panel. Highlighting
     * is cleared instead when the last step node is missing or invalidated, or when targetIdx
     * isn't among the valid steps.
     */
    private fun createTraceNode(
        project: Project,
        title: @Nls String,
        trace: DfaTrace,
        targetIdx: Int
    ): DefaultMutableTreeNode {
        // Registered with the panel so it is disposed with it.
        val descriptionPanel = DfaTraceDescriptionPanel(project, this, trace)
        Disposer.register(this, descriptionPanel)

        val traceNodeData = TraceNodeData(title, trace, descriptionPanel) {
            getLastSelectedComponent()?.let { traceNode ->
                val lastNode = collectTraceNodes(traceNode).lastOrNull()
                val locations = collectValidTraceLocations(traceNode)
                if (lastNode == null || lastNode.invalidated || !stepCanBeHighlighted(locations, targetIdx)) {
                    terminateTraceHighlighting(project)
                } else {
                    highlightTraceInEditor(project, locations, targetIdx, trace.size)
                }
            }
            updateRightSideEditor()
        }
        return DefaultMutableTreeNode(traceNodeData).also { rootNode.add(it) }
    }

    /**
     * Creates a file node under traceNode. Its handler shows the file's preview editor, then
     * highlights the whole trace's valid steps with this file's first step selected. Highlighting
     * is cleared when that step is missing or invalidated.
     */
    private fun createFileNode(
        project: Project,
        fileName: String,
        fullPath: String,
        trace: DfaTrace,
        editor: DfaTracePreviewEditor?,
        traceNode: DefaultMutableTreeNode
    ): DefaultMutableTreeNode {
        val fileNodeData = FileNodeData(fileName, fullPath, trace, editor) {
            updateRightSideEditor()

            with(getLastSelectedComponent()) {
                if (this != null) {
                    val lastStep = collectTraceNodes(this).firstOrNull()
                    // Locations come from the trace node captured at creation rather than from the
                    // selected file node, so steps in other files stay highlighted.
                    val locations = collectValidTraceLocations(traceNode)
                    val idx = lastStep?.idx
                    with(lastStep) {
                        if (this == null || invalidated || idx == null || !stepCanBeHighlighted(locations, idx)) {
                            terminateTraceHighlighting(project)
                        } else {
                            highlightTraceInEditor(project, locations, idx, trace.size)
                        }
                    }
                }
            }
            Unit
        }
        val fileNode = DefaultMutableTreeNode(fileNodeData)
        traceNode.add(fileNode)
        return fileNode
    }

    /**
     * False for no locations or idx -1; otherwise true only when some location carries that index.
     * With valid indices 0, 1, 3 (step 2 invalidated), idx 2 gives false and idx 3 gives true; a
     * null idx gives false.
     */
    private fun stepCanBeHighlighted(locations: Collection<IndexedValue<IrLocation>>, idx: Int?): Boolean {
        return when {
            locations.isEmpty() -> false
            idx != null && idx == -1 -> false
            else -> locations.any { it.index == idx }
        }
    }

    /**
     * Restores the PSI element now, so StepNodeData.isValid can later tell whether the location
     * still resolves to the same element.
     */
    private fun IrLocation.toTreeNode(
        project: Project,
        trace: DfaTrace,
        traceNode: DefaultMutableTreeNode,
        editor: DfaTracePreviewEditor?,
        description: @NlsSafe String?,
        idx: Int
    ): DefaultMutableTreeNode {
        val element = restoreElement(project)
        // Shows the file preview and highlights the whole trace with this step selected, clearing
        // highlighting when the step is invalidated or not among the valid locations.
        val stepNodeData = StepNodeData(element, this, trace, editor, description, idx) { clickCount ->
            getLastSelectedComponent()?.run {
                updateRightSideEditor()

                val nodeData = (userObject as? StepNodeData)
                val locations = collectValidTraceLocations(traceNode)
                if (nodeData == null || nodeData.invalidated || !stepCanBeHighlighted(locations, nodeData.idx)) {
                    terminateTraceHighlighting(project)
                } else {
                    highlightTraceInEditor(project, locations, nodeData.idx, trace.size)
                }
            }

            // Only a double click or Enter opens the location in the main editor; a single click
            // just previews and highlights.
            if (clickCount == DOUBLE_CLICK) {
                openLocationInEditor(this, project)
            }
            true
        }
        return DefaultMutableTreeNode(stepNodeData)
    }

    private fun getSelectedTrace(node: DefaultMutableTreeNode): DfaTrace? {
        return (node.userObject as? DfaNodeData)?.trace
    }

    /**
     * Empties the tree and disconnects the invalidation tracker from the message bus; the Disposer
     * children registered during construction are released by Disposer.
     */
    override fun dispose() {
        rootNode.removeAllChildren()
        Disposer.dispose(this.invalidationTracker)
    }

    /**
     * Wraps the component in a new scroll pane on each call. The component is null when nothing is
     * selected or the node has no preview editor.
     */
    private fun updateRightSideEditor() {
        splitter.secondComponent = JBScrollPane(getRightSideEditor())
    }

    /**
     * A step or file node shows its file's preview editor, and a trace node shows its description
     * panel.
     */
    private fun getRightSideEditor(): JComponent? {
        return when (val nodeData = getLastSelectedNode() ?: return null) {
            is StepNodeData -> nodeData.editor?.component
            is FileNodeData -> nodeData.editor?.component
            is TraceNodeData -> nodeData.descriptionPanel.panel
            else -> null
        }
    }

    /**
     * Path component 0 is the hidden root, so component 1 is the trace node at any selected depth.
     * Null when nothing is selected or the path holds only the root.
     */
    fun getSelectedTraceNode(): DefaultMutableTreeNode? {
        val selectionPath = tree.selectionPath?.takeIf { it.pathCount > 1 }
        return selectionPath?.getPathComponent(1) as? DefaultMutableTreeNode
    }

    /**
     * IndexedValue keeps each step's original trace index, so invalidated steps leave gaps instead
     * of shifting later steps.
     */
    private fun collectValidTraceLocations(node: DefaultMutableTreeNode): List<IndexedValue<IrLocation>> {
        return collectTraceNodes(node).filterNot { it.invalidated }
            .map { IndexedValue(it.idx, it.location) }.toList()
    }

    private fun hasInvalidTraceNode(node: DefaultMutableTreeNode): Boolean {
        return collectTraceNodes(node).any { it.invalidated }
    }

    private fun collectTraceNodes(node: DefaultMutableTreeNode) :Sequence<StepNodeData> {
        return treeChildren(node).mapNotNull { (it.userObject as? StepNodeData) }
    }

    /**
     * Postorder depth-first walk that ends with node itself, so for a step node it yields only
     * that node.
     */
    private fun treeChildren(node: DefaultMutableTreeNode): Sequence<DefaultMutableTreeNode> =
        node.depthFirstEnumeration().asSequence().filterIsInstance<DefaultMutableTreeNode>()

    private fun SimpleColoredComponent.appendInvalidationText() {
        append(" ")
        append(UiDfaBundle.message("ui.dfa.show.trace.action.marker.invalidation"), SimpleTextAttributes(2048, JBColor.GRAY))
    }

    /**
     * On every PSI change, checks each step leaf not yet invalidated and marks it invalidated when
     * its element no longer resolves; the flag is never cleared. When any step changed, it
     * refreshes the tree so the renderer shows the marker, and clears highlighting.
     */
    private class PsiInvalidationTracker(project: Project, val panel: DfaTracePanel) : Disposable {
        /**
         * Disconnected in dispose, which the panel calls from its own dispose.
         */
        private val connection = project.messageBus.connect()

        init {
            connection.subscribe(PsiModificationTracker.TOPIC, PsiModificationTracker.Listener {
                val leafTreeNodes = panel.rootNode.depthFirstEnumeration().asSequence()
                    .filter { it.isLeaf }.filterIsInstance<DefaultMutableTreeNode>()

                var wasInvalidated = false
                for (node in leafTreeNodes) {
                    val stepNodeData = node.userObject as? StepNodeData ?: continue
                    if (!stepNodeData.invalidated && !stepNodeData.isValid()) {
                        stepNodeData.invalidated = true
                        wasInvalidated = true
                    }
                }
                if (wasInvalidated) {
                    panel.treeModel.nodeStructureChanged(panel.rootNode)
                    terminateTraceHighlighting(project)
                }
            })
        }

        override fun dispose() {
            Disposer.dispose(connection)
        }
    }

    /**
     * User object of every trace, file and step node. Listeners call clickHandler with 1 for a
     * single click or selection change, and with 2 for a double click or Enter.
     */
    interface DfaNodeData {
        val trace: DfaTrace?
        val clickHandler: (clickCount: Int) -> Any
    }

    //file nodes
    class FileNodeData(
        @NlsSafe
        val path: String,
        val fullPath: String,
        override val trace: DfaTrace,
        val editor: DfaTracePreviewEditor?,
        override val clickHandler: (clickCount: Int) -> Any
    ) : DfaNodeData {
        val icon: Icon get() = AllIcons.FileTypes.Text
    }

    class StepNodeData(
        val element: PsiElement?,
        val location: IrLocation,
        override val trace: DfaTrace,
        val editor: DfaTracePreviewEditor?,
        @NlsSafe val description: String?,
        val idx: Int,
        clickHandler: (clickCount: Int) -> Boolean
    ) : DfaNodeData {
        /**
         * Sticky: set by the invalidation tracker or by a click on an invalid step, and never
         * reset.
         */
        var invalidated = false

        /**
         * Runs the given handler only while the step is valid. Otherwise it only marks the step
         * invalidated, leaving the preview, highlighting and editor unchanged.
         */
        override val clickHandler: ((clickCount: Int) -> Any) = { clickCount ->
            if (isValid()) {
                clickHandler(clickCount)
            } else {
                invalidated = true
                Unit
            }
        }

        /**
         * Valid only when the element captured at creation is still alive and restoring the
         * location now yields that same element. An edit that makes the range resolve to another
         * element makes the step invalid, and a null element is never valid.
         */
        fun isValid(): Boolean {
            val element = element ?: return false
            if (!element.isValid) return false
            val restored = location.restoreElement(element.project) ?: return false
            return restored == element
        }

        /**
         * Index 0 gets the source icon and the last index gets the target icon. In a one-location
         * trace, idx 0 matches the first branch and gets the source icon.
         */
        val icon: Icon
            get() = when (idx) {
                0 -> JvmDfaAnalysisUIIcons.SourceIcon
                trace.size - 1 -> JvmDfaAnalysisUIIcons.TargetGoal
                else -> AllIcons.Actions.TraceOver
            }

        fun isTarget() = idx == trace.size - 1
        val label: @Nls String get() = getNodeLabelText(idx)
    }

    // trace nodes
    class TraceNodeData(
        @NlsSafe val title: String,
        override val trace: DfaTrace,
        val descriptionPanel: DfaTraceDescriptionPanel,
        override val clickHandler: (clickCount: Int) -> Any
    ) : DfaNodeData {
        val icon: Icon get() = AllIcons.Toolwindows.ToolWindowAnalyzeDataflow
    }
}

/**
 * One-based step label: index 0 becomes step 1.
 */
internal fun getNodeLabelText(idx: Int): String {
    return UiDfaBundle.message("ui.dfa.show.trace.panel.node.step.label", idx + 1)
}

/**
 * Returns the source label for index 0, the sink label for the last index, and otherwise the
 * one-based number; idx 2 of 5 gives 3. With size 1, index 0 gets the source label.
 */
fun getNodeIdxText(idx: Int, size: Int): String {
    return when (idx) {
        0 -> UiDfaBundle.message("ui.dfa.show.trace.panel.node.source.label")
        size - 1 -> UiDfaBundle.message("ui.dfa.show.trace.panel.node.sink.label")
        else -> "${idx + 1}"
    }
}

/**
 * Opens the file at offset1 with focus, then moves the caret there and selects offset1 to offset2.
 * Returns false only when the PSI file can't be found; it returns true even if no text editor
 * opened.
 */
internal fun openLocationInEditor(location: IrLocation, project: Project): Boolean {
    val file = location.getPsiFile(project) ?: return false

    OpenFileDescriptor(project, file.virtualFile, location.offset1).let {
        val editor = FileEditorManager.getInstance(project).openTextEditor(it, /* focusEditor = */true)
        editor?.let { openLocation(editor, location) }
    }

    return true
}

private fun openLocation(editor: Editor, location: IrLocation) {
    editor.moveToOffset(location.offset1)
    editor.selectionModel.setSelection(location.offset1, location.offset2)
}

// One request at a time, in the order they are made: a later request must not be overtaken by an earlier one
private val highlightRequestsDispatcher = Dispatchers.Default.limitedParallelism(1)

/**
 * Clears highlighting by passing null to the service. It is queued on the same single-threaded
 * dispatcher as highlight requests, so it can't overtake an earlier highlight.
 */
fun terminateTraceHighlighting(project: Project) {
    project.securityAnalysisProjectScope.launch(highlightRequestsDispatcher) {
        val traceService = DfaHighlightedTraceService.getInstance(project)
        traceService.highlightTrace(null)
    }
}

/**
 * Runs asynchronously in the project's security-analysis scope. selectedStepIdx and the location
 * indices are positions in the trace's location list, so the indices can have gaps where steps
 * were left out.
 */
internal fun highlightTraceInEditor(
    project: Project,
    traceToHighlight: Collection<IndexedValue<IrLocation>>,
    selectedStepIdx: Int,
    traceSize: Int? = null
) {
    project.securityAnalysisProjectScope.launch(highlightRequestsDispatcher) {
        // An empty trace yields null data, which clears the current highlighting
        val data = traceToHighlight
            .takeIf { it.isNotEmpty() }
            ?.let {
                DfaHighlightedTraceData.create(project, it.toList(), selectedStepIdx, traceSize)
            }

        val traceService = DfaHighlightedTraceService.getInstance(project)
        traceService.highlightTrace(data)
    }
}

/**
 * Expands the path first, then each descendant, depth first.
 */
fun expandAll(tree: JTree, path: TreePath) {
    val node = path.lastPathComponent as DefaultMutableTreeNode
    tree.expandPath(path)

    for (i in 0..<node.childCount) {
        val child = node.getChildAt(i) as DefaultMutableTreeNode
        val childPath = path.pathByAddingChild(child)
        expandAll(tree, childPath)
    }
}

/**
 * Collapses descendants before the node itself, because a JTree keeps the expanded state of
 * descendants under a collapsed node and restores it on the next expand.
 */
fun collapseAll(tree: JTree, path: TreePath) {
    val node = path.lastPathComponent as DefaultMutableTreeNode

    for (i in 0..<node.childCount) {
        val child = node.getChildAt(i) as DefaultMutableTreeNode
        val childPath = path.pathByAddingChild(child)
        collapseAll(tree, childPath)
    }

    tree.collapsePath(path)
}
