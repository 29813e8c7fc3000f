package com.intellij.jvm.dfa.analysis.ui.inspection.descriptors

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.rml.dfa.ir.IrLocation

data class DfaTrace(
    private val project: Project,
    val locations: List<IrLocation>,
    val descriptionID: String? = null,
) {
    private val locToElement: Map<IrLocation, PsiElement?>
        get() = locations.associateWith { restoreElement(it, project) }

    fun getFirst(): Pair<PsiElement, String>? = locations.firstOrNull()
        ?.let { location -> restoreElement(location, project)?.let { it to getFqn(location) } }

    fun getLast(): Pair<PsiElement, String>? = locations.distinct().lastOrNull()
        ?.let { location -> restoreElement(location, project)?.let { it to getFqn(location) } }

    fun getElementByLocation(location: IrLocation) = locToElement[location]

    val size: Int get() = locations.size

    // Latest location of the trace that resolves to an element inside the given file
    fun computeTarget(file: PsiFile): PsiElement? {
        return locations.asReversed()
            .asSequence()
            .map { restoreElement(it, project) }
            .find { it?.containingFile == file }
            .also {
                if (it == null) {
                    LOG.error("Reconstructed trace is empty for file: ${file.name}")
                }
            }
    }
}
