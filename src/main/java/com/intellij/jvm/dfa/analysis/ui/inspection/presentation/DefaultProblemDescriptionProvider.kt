package com.intellij.jvm.dfa.analysis.ui.inspection.presentation

import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTrace
import com.intellij.openapi.project.Project

internal object DefaultProblemDescriptionProvider : DfaProblemDescriptionProvider {
  override fun provideProblemLabel(problemID: String?): String? = problemID

  /**
   * Provides descriptions for specific trace elements.
   * Returns map of step index to description text.
   * Implementations can override this to add custom descriptions.
   * Default implementation returns empty map.
   */
  override fun provideStepDescriptions(project: Project, trace: DfaTrace): Map<Int, String> = emptyMap()

  /**
   * Generates trace description for the problem.
   * Implementations can override this to provide custom trace descriptions.
   * Default implementation returns null (no description).
   */
  override fun provideTraceDescription(project: Project, problemID: String?): String? = null
}
