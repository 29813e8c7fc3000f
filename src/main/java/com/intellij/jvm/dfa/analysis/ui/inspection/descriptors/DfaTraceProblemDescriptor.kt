/*
 * Builds inspection problem descriptors that carry a collection of DfaTrace values along with the
 * usual element, message, highlight type and quick fixes. The class hands one element to
 * ProblemDescriptorImpl as both start and end. The factory functions all end in its constructor:
 * one re-anchors an existing descriptor and two build fresh ones.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.descriptors

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ex.ProblemDescriptorImpl
import com.intellij.codeInspection.util.InspectionMessage
import com.intellij.psi.PsiElement

/**
 * Callers read traces from the descriptor later; because start and end are the same element, the
 * reported range is that one element.
 */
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

/** Copies the given descriptor, keeping its traces, message, highlight type and fixes, but anchored at [element]. */
fun createDfaTraceProblemDescriptor(
  descriptor: DfaTraceProblemDescriptor,
  element: PsiElement
): DfaTraceProblemDescriptor {
  /**
   * Inside with, element still means the parameter, since a local name wins over members of the
   * receiver.
   */
  return with(descriptor) {
    // fixes may come back null from the descriptor, so orEmpty turns that into an empty array.
    DfaTraceProblemDescriptor(traces,
                              element,
                              descriptionTemplate,
                              highlightType,
                              fixes.orEmpty())
  }
}

fun createDfaTraceProblemDescriptor(
  traces: Collection<DfaTrace>,
  lastElement: PsiElement,
  @InspectionMessage description: String,
  fixes: Array<LocalQuickFix>,
  highlightType: ProblemHighlightType
): ProblemDescriptor {
  return DfaTraceProblemDescriptor(traces, lastElement, description, highlightType, fixes)
}

fun createDfaTraceProblemDescriptor(
  traces: Collection<DfaTrace>,
  lastElement: PsiElement,
  @InspectionMessage description: String,
  highlightType: ProblemHighlightType
): ProblemDescriptor {
  // Passes the shared empty fix array, so the descriptor offers no quick fixes.
  return createDfaTraceProblemDescriptor(traces, lastElement, description, LocalQuickFix.EMPTY_ARRAY, highlightType)
}
