// Host's stand-in of the inspection engine: registered local inspections, their problems, the results view; the project SDK hook.
package standin

import com.intellij.analysis.AnalysisScope
import com.intellij.codeInsight.daemon.HighlightDisplayKey
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ex.InspectionToolWrapper
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.JavaSdk
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ex.ProjectRootManagerEx
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

object Inspections {
  /** The local inspections of the enabled plugins, built once per application. */
  class Registry {
    private val exts = Host.extensions("com.intellij.localInspection")
    val javaOnly = exts.filter { it.element.getAttributeValue("language") == "JAVA" }.map { it.element.getAttributeValue("shortName") }.toSet()
    val tools = exts.associate { ext ->
      val name = ext.element.getAttributeValue("shortName")
      name to InspectionToolWrapper<LocalInspectionTool, Any>(
        name, Host.instantiate(ext.element.getAttributeValue("implementationClass"), ext.plugin.classLoader, null) as LocalInspectionTool)
    }
  }

  private val registry: Registry get() = Host.application.getService(Registry::class.java)

  val results: MutableList<ProblemDescriptor> = mutableListOf()

  fun tool(shortName: String): InspectionToolWrapper<LocalInspectionTool, Any>? = registry.tools[shortName]

  fun problems(project: Project, file: PsiFile): List<ProblemDescriptor> {
    val profile = InspectionProjectProfileManager.getInstance(project).currentProfile
    return registry.tools.values.filter { profile.isToolEnabled(HighlightDisplayKey.find(it.shortName)) }.flatMap { check(it, file, true) }
  }

  private fun check(wrapper: InspectionToolWrapper<*, *>, file: PsiFile, onTheFly: Boolean): List<ProblemDescriptor> {
    // Goes by the .java suffix alone, where the IDE checks the language of the PSI file.
    if (wrapper.shortName in registry.javaOnly && !file.name.endsWith(".java")) return emptyList()
    // Only checkFile runs, so problems a tool reports from its own buildVisitor, which the IDE
    // collects, are not seen here.
    return (wrapper.tool as LocalInspectionTool).checkFile(file, onTheFly)?.toList().orEmpty()
  }

  fun runView(wrapper: InspectionToolWrapper<*, *>?, scope: AnalysisScope) {
    results.clear()
    wrapper ?: return
    for (virtualFile in scope.files) {
      val file = PsiManager.getInstance(scope.project).findFile(virtualFile) ?: continue
      for (problem in check(wrapper, file, false)) {
        results += problem
        val fixes = problem.fixes.orEmpty().joinToString(", ") { it.familyName }
        Host.print("[inspection results] ${wrapper.shortName} ${file.name}:${problem.lineNumber + 1} ${problem.descriptionTemplate} [$fixes]")
      }
    }
    if (results.isEmpty()) Host.print("[inspection results] ${wrapper.shortName} no problems found")
  }
}

class ProjectSdkHook : ProjectOpenHook {
  override fun order(): Int = 10

  override fun projectOpened(project: Project, javaSdk: Boolean) {
    if (javaSdk) ProjectRootManagerEx.getInstanceEx(project).setProjectSdk(Sdk(JavaSdk.getInstance()))
  }
}
