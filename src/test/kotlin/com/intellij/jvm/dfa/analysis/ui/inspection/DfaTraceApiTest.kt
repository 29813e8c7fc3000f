/*
 * Checks the trace API without the trace tab: descriptors built from traces and re-anchored on
 * other elements, grouping of traces by final location and rule, the first, last and per-file
 * steps of a trace, and the XML the exporter writes for fragments, sink and sources. Traces are
 * built from locations found by text in the project files. Most tests boot without the plugin; the
 * provider test boots with it and compares the provider's names and description with what an
 * unknown rule gets.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection

import com.intellij.codeInspection.ProblemHighlightType.INFORMATION
import com.intellij.codeInspection.ProblemHighlightType.WARNING
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTrace
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTraceProblemDescriptor
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.createDfaTraceProblemDescriptor
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.groupByTarget
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.DfaTraceExporter
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisRegistry
import com.intellij.rml.dfa.ir.IrLocation
import org.jdom.Element
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DfaTraceApiTest : TraceTestCase() {
  /**
   * Resolves the element at a location through a throwaway trace with rule r; the !! fails the
   * test if nothing sits there.
   */
  private fun element(path: String, text: String) = loc(path, text).let { l -> trace("r", l).getElementByLocation(l)!! }

  @Test
  fun `trace problem descriptors hold the traces, element, message, type and fixes, and can be re-anchored`() {
    boot(analysis = false)
    val traces = listOf(trace("taint.sql-injection", loc(APP, "readLine()"), loc(APP, "query)")))
    val anchor = element(APP, "query)")
    // problem anchors on the element of the first trace's last step, here query), and adds one
    // show-trace action.
    val d = problem(*traces.toTypedArray()) as DfaTraceProblemDescriptor
    fun DfaTraceProblemDescriptor.state() = listOf(traces, psiElement, descriptionTemplate, highlightType, fixes.map { it.familyName })
    // The family name carries the rule ID as it stands, while the provider test below gets SQL
    // injection.
    assertEquals(listOf(traces, anchor, "problem", WARNING, listOf("Show trace: taint.sql-injection")), d.state())
    val short = createDfaTraceProblemDescriptor(traces, anchor, "short", INFORMATION) as DfaTraceProblemDescriptor
    // Built without an action array, the descriptor has an empty action list.
    assertEquals(listOf(traces, anchor, "short", INFORMATION, emptyList<String>()), short.state())
    val source = element(APP, "readLine()")
    // Re-anchoring on the source keeps the traces and everything after the element, so only the
    // anchor changes.
    assertEquals(listOf(traces, source) + d.state().drop(2), createDfaTraceProblemDescriptor(d, source).state())
  }

  @Test
  fun `groupByTarget groups traces by their last real location and rule`() {
    boot(analysis = false)
    val (a, b, c) = listOf("readLine()", "name +", "getenv").map { loc(APP, it) }
    // abStub ends in this stub step yet is grouped with ab and cb, so its group comes from b, its
    // last non-stub step.
    val stub = IrLocation(a.filePath, 0, 1, 1, 1, isStub = true)
    val ab = trace("r", a, b)
    val cb = trace("r", c, b)
    val abStub = trace("r", a, b, stub)
    // Same steps as ab but rule s, so it forms its own group.
    val other = trace("s", a, b)
    // ba ends at a, so its target differs from the first group.
    val ba = trace("r", b, a)
    // Groups come in the order of their first trace, and each group keeps its traces in input
    // order.
    assertEquals(listOf(listOf(ab, cb, abStub), listOf(other), listOf(ba)), groupByTarget(listOf(ab, cb, abStub, other, ba)).toList())
  }

  @Test
  fun `a trace gives its first and last step, its latest step in a file and the element of a location`() {
    boot(analysis = false, files = mapOf(APP to TWO_FLOWS, LIB to LIB_TEXT))
    // Steps alternate App, lib, App, lib, each with its own fqn label.
    val t = trace("r", loc(APP, "readLine()", "readLine"), loc(LIB, "r.exec", "exec"), loc(APP, "name +"), loc(LIB, "c);", "sink"))
    assertEquals(element(APP, "readLine()") to "readLine", t.getFirst())
    assertEquals(element(LIB, "c);") to "sink", t.getLast())
    // computeTarget gives the latest step in the given file: step 3 for App and step 4 for lib.
    assertEquals(listOf(element(APP, "name +"), element(LIB, "c);")), listOf(psi(APP), psi(LIB)).map { t.computeTarget(it) })
    // A trace with no step in App gives null.
    assertNull(trace("r", loc(LIB, "r.exec")).computeTarget(psi(APP)))
    assertEquals(element(LIB, "r.exec"), t.getElementByLocation(t.locations[1]))
    // getenv is not a step of t, so no element comes back.
    assertNull(t.getElementByLocation(loc(APP, "getenv")))
  }

  @Test
  fun `the exporter writes fragments of nearby markers, the sink and the source`() {
    boot(analysis = false, files = mapOf(APP to TWO_FLOWS, LIB to LIB_TEXT))
    val t = trace("taint.command-injection", loc(APP, "java.io.BufferedReader", "import"), loc(LIB, "r.exec", "exec"), loc(APP, "cmd)", "Runtime.exec"))
    fun export(t: DfaTrace) = Element("problem").also { DfaTraceExporter(t).export(it) }
    val xml = export(t)
    fun Element.kids(name: String) = getChildren(name).map { it as Element }
    fun Element.attrs(vararg names: String) = names.joinToString(" ") { getAttributeValue(it) }
    val fragments = xml.getChild("fragments").kids("fragment").map { f ->
      f.attrs("file", "line", "column", "start", "end") + f.kids("marker").joinToString("") { m ->
        " [" + m.attrs("order", "step_fqn", "line", "column", "start", "end") +
        listOf("successors", "predecessors").joinToString("") { " " + m.getChild(it).kids("marker").map { it.text } } + "]"
      }
    }
    assertEquals(listOf(
      "file://\$PROJECT_DIR\$/src/App.java 1 1 0 151 [1 import 1 8 7 29 [2] []]",
      "file://\$PROJECT_DIR\$/src/App.java 6 1 152 375 [3 Runtime.exec 10 31 363 367 [] [2]]",
      "file://\$PROJECT_DIR\$/src/lib/App.java 1 1 0 105 [2 exec 5 5 88 94 [3] [1]]"), fragments)
    // Steps at lines 1, 9 and 5: the fragments of steps 1 and 3 and of step 2 overlap, and merge in step order
    val merged = export(trace("r", loc(APP, "java.io.BufferedReader"), loc(APP, "getenv"), loc(APP, "void run")))
    assertEquals(listOf(listOf("1 1", "2 9", "3 5")), merged.getChild("fragments").kids("fragment").map { f -> f.kids("marker").map { it.attrs("order", "line") } })
    // The sink is the last step, order 3, and its vulnerability name is the rule ID without the
    // taint prefix.
    assertEquals("cmd) Runtime.exec 3 command-injection",
                 xml.getChild("sink").let { it.attrs("text", "step_fqn", "order") + " " + it.getChild("vulnerabilities").getChild("vulnerability").attrs("name") })
    // The one source is step 1, with its file URL, text and fqn.
    assertEquals("1 file://\$PROJECT_DIR\$/src/App.java java.io.BufferedReader import",
                 xml.getChild("sources").getChild("source").attrs("order", "file", "text", "step_fqn"))
  }

  @Test
  fun `a registered provider that accepts the rule names and describes the trace, else the default answers`() {
    // boot() copies the plugin, whose provider accepts the taint rule names.
    boot()
    showFound(0)
    assertEquals("Show trace: SQL injection", found[0].fixes.single().familyName)
    // The tab title is the rule's name followed by file, line and column of the sink.
    assertEquals("SQL injection App.java:8:28", tabs.selectedInfo!!.text)
    assertEquals(SQL, rows())
    assertTrue(description.contains("PreparedStatement"))
    // other.rule has no provider, so its raw ID names the action and the tab.
    show(problem(trace("other.rule", loc(APP, "readLine()"), loc(APP, "query)"))))
    assertEquals("other.rule App.java:8:28", tabs.selectedInfo!!.text)
    // drop(2) skips the trace and file rows; default steps carry no label and the description
    // stays empty.
    assertEquals(listOf("Step 1  :6", "Step 2  :8"), rows().drop(2))
    assertTrue(description.isBlank())
  }

  @Test
  fun `the window-shown flag reads its declared registry key`() {
    boot(analysis = false)
    // A fresh config has not recorded the window as shown.
    assertFalse(SecurityAnalysisRegistry.windowShown)
  }
}
