package com.intellij.jvm.dfa.analysis.ui.inspection.components

import javax.swing.tree.DefaultMutableTreeNode

object DfaTracePanelInstallTreeInlinedFilterIsInstanceClosure : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it is DefaultMutableTreeNode
    }
}
