/*
 * Application-level service holding the coroutine scope that securityAnalysisApplicationScope
 * returns.
 */
package com.intellij.jvm.dfa.analysis.ui

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

@Service(Service.Level.APP)
internal class SecurityAnalysisApplicationScopeService(
    override val scope: CoroutineScope,
) : EmptyScopeService()
