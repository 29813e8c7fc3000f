package com.intellij.jvm.dfa.analysis.ui.inspection.components

import com.intellij.openapi.Disposable
import com.intellij.profile.codeInspection.ui.DescriptionEditorPane

internal class DfaTraceDescriptionPanelCreateHtmlViewHtmlViewClosure : DescriptionEditorPane(), Disposable {
  override fun dispose() {}
}
