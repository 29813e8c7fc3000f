/*
 * Holds a trace as an ordered list of IR locations and maps those locations back to PSI through
 * the file lookup helpers below. A location resolves by turning its filePath into a virtual file,
 * trying several bases in turn, and then finding the element that covers its offset range. Results
 * aren't cached, so each call resolves again. groupByTarget puts traces that end at the same
 * non-stub location with the same description into one group.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.descriptors

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.rml.dfa.ir.IrLocation
import java.io.File
import java.nio.file.Paths

data class DfaTrace(
    private val project: Project,
    val locations: List<IrLocation>,
    val descriptionID: String? = null,
) {
    /**
     * Recomputed on every access by resolving every location, so each getElementByLocation call
     * makes a full pass.
     */
    private val locToElement: Map<IrLocation, PsiElement?>
        get() = locations.associateWith { it.restoreElement(project) }

    fun getFirst(): Pair<PsiElement, String?>? = locations.firstOrNull()
        ?.let { location -> location.restoreElement(project)?.let { it to location.getFqn() } }

    /**
     * distinct keeps the first occurrence of equal locations, so for locations a, b, a the result
     * is b, not the final a.
     */
    fun getLast(): Pair<PsiElement, String?>? = locations.distinct().lastOrNull()
        ?.let { location -> location.restoreElement(project)?.let { it to location.getFqn() } }

    fun getElementByLocation(location: IrLocation) = locToElement[location]

    val size: Int get() = locations.size

    // Latest location of the trace that resolves to an element inside the given file
    fun computeTarget(file: PsiFile): PsiElement? {
        // Resolves lazily from the end and stops at the first match; logs an error when no
        // location matches.
        return locations.asReversed()
            .asSequence()
            .map { it.restoreElement(project) }
            .find { it?.containingFile == file }
            .also {
                if (it == null) {
                    LOG.error("Reconstructed trace is empty for file: ${file.name}")
                }
            }
    }
}

val FQN_KEY = Key.create<String>("dfa-trace-step-fqn")

val LOG = Logger.getInstance(DfaTrace::class.java.name)

/**
 * Null when the file isn't found; otherwise the element of any PSI class found from offset1 to
 * offset2.
 */
fun IrLocation.restoreElement(project: Project): PsiElement? {
  val psiFile = getPsiFile(project) ?: return null
  return getPsiElement(psiFile, PsiElement::class.java)
}

/**
 * Tries the string as a filesystem path, then relative to the guessed project directory, then
 * relative to the project base path, and finally the unit-test fallback.
 */
fun String.getVirtualFile(project: Project): VirtualFile? {
  return VfsUtil.findFile(Paths.get(this), true)
    // Try pulling concrete path from relative one
           ?: ProjectUtil.guessProjectDir(project)?.findFileByRelativePath(this)
           ?: project.basePath?.let { projectPath ->
             VfsUtil.findFileByIoFile(File(projectPath, this), true)
           }
           // In unit tests the path may be relative to the parent of the project directory
           ?: if (ApplicationManager.getApplication().isUnitTestMode) {
             ProjectUtil.guessProjectDir(project)?.parent?.findFileByRelativePath(this)
           }
           else {
             null
           }
}

fun IrLocation.putFqn(fqn: String) = putUserData(FQN_KEY, fqn)
fun IrLocation.getFqn(): String? = getUserData(FQN_KEY)

fun IrLocation.getPsiFile(project: Project): PsiFile? {
  val virtualFile = filePath.getVirtualFile(project) ?: return null
  return PsiManager.getInstance(project).findFile(virtualFile)
}

fun <T : PsiElement> IrLocation.getPsiElement(file: PsiFile, elemClass: Class<T>): T? = PsiTreeUtil.findElementOfClassAtRange(file, offset1, offset2, elemClass)

/**
 * Traces made only of stub locations use a null location in their key; groups keep the order in
 * which they first appear.
 */
fun groupByTarget(traces: Collection<DfaTrace>): Collection<List<DfaTrace>> {
  return traces.groupBy {
    val lastNotStubLocation = it.locations.findLast { location -> !location.isStub }
    lastNotStubLocation to it.descriptionID
  }.values
}
