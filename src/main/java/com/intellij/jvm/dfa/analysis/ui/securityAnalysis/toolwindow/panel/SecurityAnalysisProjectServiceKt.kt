@file:JvmName("SecurityAnalysisProjectServiceKt")

package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

val Project.securityAnalysisProjectDisposable: Disposable
    get() = this.service<SecurityAnalysisProjectService>()
