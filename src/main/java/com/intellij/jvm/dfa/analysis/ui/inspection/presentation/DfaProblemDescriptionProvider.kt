package com.intellij.jvm.dfa.analysis.ui.inspection.presentation

import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTrace
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

interface DfaProblemDescriptionProvider {
  fun accept(problemRule: String?): Boolean = false

  /**
   * Provides a human-readable label for the problem type.
   */
  fun provideProblemLabel(problemID: String?): String?

  /**
   * Provides descriptions for specific trace elements.
   * Returns map of step index to description text.
   * Implementations can override this to add custom descriptions.
   * Default implementation returns empty map.
   */
  fun provideStepDescriptions(project: Project, trace: DfaTrace): Map<Int, String>

  /**
   * Generates trace description for the problem.
   * Implementations can override this to provide custom trace descriptions.
   * Default implementation returns null (no description).
   */
  fun provideTraceDescription(project: Project, problemID: String?): String?

  companion object {
    private val EP_NAME = ExtensionPointName.create<DfaProblemDescriptionProvider>("com.intellij.jvm.dfa.location.description.provider")

    private fun getProvider(problemRule: String?): DfaProblemDescriptionProvider {
      return EP_NAME.extensionList.firstOrNull { it.accept(problemRule) } ?: DefaultProblemDescriptionProvider
    }

    fun provideProblemLabel(problemID: String?): String? = getProvider(problemID).provideProblemLabel(problemID)

    fun provideStepDescriptions(project: Project, trace: DfaTrace): Map<Int, String> = getProvider(trace.descriptionID).provideStepDescriptions(project, trace)

    fun provideTraceDescription(project: Project, problemID: String?): String? =
      getProvider(problemID).provideTraceDescription(project, problemID)
  }
}
