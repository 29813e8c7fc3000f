package com.intellij.jvm.dfa.analysis.ui.inspection.descriptors

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ex.ProblemDescriptorImpl
import com.intellij.psi.PsiElement

class DfaTraceProblemDescriptor(
  val traces: Collection<DfaTrace>,
  element: PsiElement,
  descriptionTemplate: String,
  highlightType: ProblemHighlightType,
  fixes: Array<out LocalQuickFix>
) : ProblemDescriptorImpl(element,
                          element,
                          descriptionTemplate,
                          fixes,
                          highlightType,
                          false,
                          null,
                          false)
