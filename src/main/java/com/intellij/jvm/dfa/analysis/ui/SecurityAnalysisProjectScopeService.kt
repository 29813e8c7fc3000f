/*
 * Project-level service, one instance per project, holding the coroutine scope that
 * Project.securityAnalysisProjectScope returns.
 */
package com.intellij.jvm.dfa.analysis.ui

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

@Service(Service.Level.PROJECT)
internal class SecurityAnalysisProjectScopeService(val project: Project, override val scope: CoroutineScope) : EmptyScopeService()
