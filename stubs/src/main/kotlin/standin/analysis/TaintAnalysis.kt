// Stand-in of the separate analysis plugin: a textual taint rule over Java files, its annotator and its rule descriptions.
package standin.analysis

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ex.ProblemDescriptorImpl
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTrace
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.createDfaTraceProblemDescriptor
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.getFqn
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.groupByTarget
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.putFqn
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.DfaProblemDescriptionProvider
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.ShowDfaTraceInProblemsWindow
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.TaintRuleName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.rml.dfa.ir.IrLocation

/**
 * Finds source-to-sink flows in a Java file by regex over its text, not its syntax tree.
 * Assignments and sink calls are replayed in text order. An assignment whose right side holds a
 * source call, or an already tainted variable, taints its left side and extends the steps so far.
 * A sink call whose argument text names a tainted variable yields a flow. The inspection groups
 * the traces with groupByTarget into problems, the annotator marks each source and sink call, and
 * the description provider supplies labels, step texts and HTML descriptions.
 */
private val SOURCE = Regex("""\b(readLine|getParameter|getenv)\s*\(""")
private val SINK = Regex("""\b(executeQuery|executeUpdate|execute|exec)\s*\(""")
private val ASSIGNMENT = Regex("""\b([A-Za-z_]\w*)\s*=(?!=)([^;]*)""")

private val LABELS = mapOf("taint.sql-injection" to "SQL injection", "taint.command-injection" to "Command injection")
private val DESCRIPTIONS = mapOf(
  "taint.sql-injection" to "<p>Untrusted input reaches an SQL statement (<code>executeQuery</code>, <code>executeUpdate</code>, " +
                           "<code>execute</code>). Pass it as a parameter of a <code>PreparedStatement</code> instead:</p>" +
                           "<pre><code>statement.setString(1, input);</code></pre>",
  "taint.command-injection" to "<p>Untrusted input reaches an operating system command (<code>exec</code>). " +
                               "Check it against the allowed values before running the command.</p>")

private fun ruleOf(sink: String) = if (sink == "exec") "taint.command-injection" else "taint.sql-injection"

/** A Java file's text, read as the rule sees it. */
private class TaintScan(val file: PsiFile) {
  private val document = file.fileDocument
  private val path = file.virtualFile.canonicalPath!!
  val text: String = document.text

  /** Calls of [pattern] within [range], each as its method name and its range from the name through the matching ')'. */
  fun calls(pattern: Regex, range: IntRange = text.indices): List<Pair<String, IntRange>> =
    pattern.findAll(text.substring(0, range.last + 1), range.first).map { m ->
      var depth = 0
      var end = m.range.last
      while (end < text.length - 1) {
        if (text[end] == '(') depth++ else if (text[end] == ')' && --depth == 0) break
        end++
      }
      m.groupValues[1] to (m.range.first..end)
    }.toList()

  fun location(range: IntRange, fqn: String): IrLocation {
    val line = document.getLineNumber(range.first)
    return IrLocation(path, range.first, range.last + 1, line + 1, range.first - document.getLineStartOffset(line) + 1, false)
      .also { it.putFqn(fqn) }
  }

  fun element(range: IntRange): PsiElement? = PsiTreeUtil.findElementOfClassAtRange(file, range.first, range.last + 1, PsiElement::class.java)

  /** Each flow from a source to a sink, as its rule id and its steps. */
  fun flows(): List<Pair<String, List<IrLocation>>> {
    val tainted = LinkedHashMap<String, List<IrLocation>>()
    val flows = mutableListOf<Pair<String, List<IrLocation>>>()
    fun use(name: String, range: IntRange) = Regex("""\b$name\b""").find(text.substring(0, range.last + 1), range.first)?.range
    fun assign(lhs: String, rhs: IntRange) {
      val source = calls(SOURCE, rhs).firstOrNull()
      val steps = if (source != null) listOf(location(source.second, source.first))
      else tainted.keys.mapNotNull { v -> use(v, rhs)?.let { v to it } }.minByOrNull { it.second.first }
        ?.let { (v, range) -> tainted[v]!! + location(range, v) }
      if (steps != null) tainted[lhs] = steps
    }
    fun sink(name: String, call: IntRange) {
      for ((v, steps) in tainted) use(v, call.first + name.length..call.last)?.let { flows += ruleOf(name) to steps + location(it, name) }
    }
    val events = ASSIGNMENT.findAll(text).map { m -> m.range.first to { assign(m.groupValues[1], m.groups[2]!!.range) } } +
                 calls(SINK).map { (name, call) -> call.first to { sink(name, call) } }
    events.sortedBy { it.first }.forEach { it.second() }
    return flows
  }
}

class TaintAnalysisInspection : LocalInspectionTool() {
  override fun checkFile(file: PsiFile, isOnTheFly: Boolean): Array<ProblemDescriptor> {
    val traces = TaintScan(file).flows().map { (rule, steps) -> DfaTrace(file.project, steps, rule) }
    return groupByTarget(traces).mapNotNull { group ->
      val rule = group.first().descriptionID!!
      val target = group.first().computeTarget(file) ?: return@mapNotNull null
      val description = "${LABELS[rule]}: untrusted data reaches '${group.first().locations.last().getFqn()}'"
      createDfaTraceProblemDescriptor(group, target, description, arrayOf(ShowDfaTraceInProblemsWindow(1, rule)), ProblemHighlightType.WARNING)
    }.toTypedArray()
  }
}

class TaintConfigurationAnnotator : LocalInspectionTool() {
  override fun checkFile(file: PsiFile, isOnTheFly: Boolean): Array<ProblemDescriptor> {
    val scan = TaintScan(file)
    val marks = scan.calls(SOURCE).map { it to "Taint source" } + scan.calls(SINK).map { it to "Taint sink" }
    return marks.sortedBy { it.first.second.first }.mapNotNull { (call, kind) ->
      val element = scan.element(call.second) ?: return@mapNotNull null
      ProblemDescriptorImpl(element, element, "$kind: ${call.first}", LocalQuickFix.EMPTY_ARRAY, ProblemHighlightType.INFORMATION,
                            false, null, isOnTheFly)
    }.toTypedArray()
  }
}

class TaintDescriptionProvider : DfaProblemDescriptionProvider {
  override fun accept(problemRule: String?): Boolean = problemRule?.startsWith(TaintRuleName.prefix) == true

  override fun provideProblemLabel(problemID: String?): String? = LABELS[problemID] ?: TaintRuleName.shorten(problemID)

  override fun provideStepDescriptions(project: Project, trace: DfaTrace): Map<Int, String> =
    mapOf(0 to "Untrusted data enters here", trace.size - 1 to "${provideProblemLabel(trace.descriptionID)} sink")

  override fun provideTraceDescription(project: Project, problemID: String?): String? = DESCRIPTIONS[problemID]
}
