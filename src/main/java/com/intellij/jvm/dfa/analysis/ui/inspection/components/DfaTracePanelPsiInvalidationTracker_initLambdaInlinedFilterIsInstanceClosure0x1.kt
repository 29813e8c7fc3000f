package com.intellij.jvm.dfa.analysis.ui.inspection.components

import javax.swing.tree.DefaultMutableTreeNode

object DfaTracePanelPsiInvalidationTracker_initLambdaInlinedFilterIsInstanceClosure0x1 : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = value is DefaultMutableTreeNode
}
