/*
 * Shared base for services that expose a coroutine scope; disposing does nothing.
 */
package com.intellij.jvm.dfa.analysis.ui

import com.intellij.openapi.Disposable
import kotlinx.coroutines.CoroutineScope

internal abstract class EmptyScopeService : Disposable {
    abstract val scope: CoroutineScope

    override fun dispose() {}
}
