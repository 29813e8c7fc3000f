// Stand-in: Dispatchers.EDT and edtWriteAction.
package com.intellij.openapi.application

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

val Dispatchers.EDT: CoroutineContext get() = Dispatchers.Swing

/**
 * No write lock is taken, unlike the platform.
 */
suspend fun <T> edtWriteAction(action: () -> T): T = withContext(Dispatchers.Swing) { action() }
