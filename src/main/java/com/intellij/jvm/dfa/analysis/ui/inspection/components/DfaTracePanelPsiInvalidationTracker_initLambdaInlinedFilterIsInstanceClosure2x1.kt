package com.intellij.jvm.dfa.analysis.ui.inspection.components

import javax.swing.tree.DefaultMutableTreeNode

object DfaTracePanelPsiInvalidationTracker_initLambdaInlinedFilterIsInstanceClosure2x1 : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it is DefaultMutableTreeNode
    }
}
