/*
 * Collapses each direct child of the invoking tree's root, one subtree at a time, and does nothing
 * when the context component is not a JTree or its root is not a DefaultMutableTreeNode.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.jvm.dfa.analysis.ui.inspection.components.collapseAll
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath

class CollapseAllTracesAction : AnAction() {

    override fun actionPerformed(e: AnActionEvent) {
        val tree = e.getData(PlatformDataKeys.CONTEXT_COMPONENT) as? JTree
        val root = (tree?.model?.root as? DefaultMutableTreeNode) ?: return
        // Only child paths are collapsed; the root path itself is never passed to collapseAll.
        root.children().asSequence().forEach {
            val node = it as DefaultMutableTreeNode
            collapseAll(tree, TreePath(node.path))
        }
    }
}
