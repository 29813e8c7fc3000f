package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.listeners

import com.intellij.codeInspection.InspectionProfile
import com.intellij.openapi.project.Project
import com.intellij.profile.ProfileChangeAdapter

class SecurityAnalysisInspectionProfileChangeListener(project: Project) : ProfileChangeAdapter {
    // A profile change can enable or disable the taint inspection: update the tab as on an SDK change
    private val sdkListener = SecurityAnalysisProjectSdkListener(project)

    override fun profileChanged(profile: InspectionProfile) {
        sdkListener.projectJdkChanged()
    }
}
