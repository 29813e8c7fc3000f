/*
 * Registers a project-level service that holds the project's coroutine scope and serves as a
 * Disposable tied to that project.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

@Service(Service.Level.PROJECT)
internal class SecurityAnalysisProjectService(
    val project: Project,
    val scope: CoroutineScope
) : Disposable {
    override fun dispose() {
    }
}

/**
 * Returns the service itself, so anything registered on it as a child is disposed along with the
 * service.
 */
val Project.securityAnalysisProjectDisposable: Disposable
    get() = this.service<SecurityAnalysisProjectService>()
