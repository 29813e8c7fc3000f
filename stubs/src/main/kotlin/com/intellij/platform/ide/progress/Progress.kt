// Stand-in: withBackgroundProgress, prints the title, runs as pending work.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import standin.Host

suspend fun <T> withBackgroundProgress(project: Project, title: String, action: suspend CoroutineScope.() -> T): T {
  Host.print("[progress] $title")
  Host.beginWork()
  try {
    // No progress indicator or cancel button appears, unlike the platform.
    return coroutineScope(action)
  }
  finally {
    Host.endWork()
  }
}
