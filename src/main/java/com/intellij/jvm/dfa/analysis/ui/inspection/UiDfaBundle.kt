/*
 * Looks up localized UI text by key from one resource bundle.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE: String = "messages.UiDfaBundle"

object UiDfaBundle {
    private val bundle: DynamicBundle = DynamicBundle(UiDfaBundle::class.java, BUNDLE)

    /**
     * Fills the key's placeholders with params in order.
     */
    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String =
        bundle.getMessage(key, *params)
}
