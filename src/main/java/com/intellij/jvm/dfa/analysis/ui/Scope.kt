/*
 * Top-level accessors that look up the application-level or project-level scope service on every
 * read and return its coroutine scope.
 */
package com.intellij.jvm.dfa.analysis.ui

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.application
import kotlinx.coroutines.CoroutineScope

val securityAnalysisApplicationScope: CoroutineScope
    get() = application.service<SecurityAnalysisApplicationScopeService>().scope

val Project.securityAnalysisProjectScope: CoroutineScope
    get() = service<SecurityAnalysisProjectScopeService>().scope
