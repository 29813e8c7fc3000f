/*
 * Writes one trace into a JDOM element as three children: code fragments holding numbered markers,
 * the sink and the source. Each location that resolves to PSI becomes a Marker with a one-based
 * order, linked to its neighbours by order. Markers are grouped per file into PathFragments when
 * their lines are close, each fragment's line window is computed, and fragments whose ranges
 * overlap within a file are merged. FileSegment carries a file URL collapsed with path macros plus
 * the line, column and offsets, and it supplies the attributes for fragments and markers.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.presentation

import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTrace
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.getFqn
import com.intellij.openapi.components.PathMacroManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.containers.MultiMap
import java.util.ArrayDeque
import java.util.Objects
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import org.jdom.Element

class DfaTraceExporter(private val trace: DfaTrace) {

  /**
   * Fragments, sink and sources are added in that order.
   */
  fun export(element: Element) {
    addMarkersContent(element)
    addTargetContent(element)
    addSourcesContent(element)
  }

  private fun addMarkersContent(element: Element) {
    val fragmentsElement = Element(FRAGMENTS_TAG_NAME)

    val markers = collectDfaMarkers()
    val fragments = collectCodeFragments(markers)

    fragments.forEach { fragmentsElement.addContent(it.createContent()) }

    element.addContent(fragmentsElement)
  }

  private fun collectDfaMarkers(): Map<Marker, PsiElement> {
    return toMarkerElementMap(trace)
  }

  /**
   * Orders count only locations that resolve: with three locations and the second unresolved, the
   * markers are 1 and 2. Successors and predecessors are filled before toMap because they take
   * part in Marker's equals and hashCode, and changing them after insertion would lose the keys.
   */
  private fun toMarkerElementMap(trace: DfaTrace): Map<Marker, PsiElement> {
    return trace.locations.mapNotNull { trace.getElementByLocation(it)?.let { element -> element to it.getFqn() } }
      .mapIndexed { idx, (element, fqn) -> Marker(element, idx + 1, fqn) to element }
      .also { sortAndBind(it.map { (marker, _) -> marker }) }
      .toMap()
  }

  /**
   * Sorts by order and links neighbours. For orders 1, 2, 3, marker 1 gets successor 2, marker 2
   * gets predecessor 1 and successor 3, and marker 3 gets predecessor 2.
   */
  private fun sortAndBind(markers: Collection<Marker>): List<Marker> {
    val list = markers.sortByOrder()
    list.zipWithNext { current, next ->
      current.mySuccessors.add(next.myOrder)
      next.myPredecessors.add(current.myOrder)
    }

    return list
  }

  /**
   * Walks the markers in map order, which toMap keeps as insertion order. Each marker goes into
   * the first fragment of the same file that already holds a nearby marker, or starts a new one.
   * Every fragment therefore has at least one marker before buildFileSegment, which needs one.
   */
  private fun collectCodeFragments(markers: Map<Marker, PsiElement>): Collection<PathFragment> {
    val fileToFragment = MultiMap.createLinked<PsiFile, PathFragment>()

    for ((marker, element) in markers) {
      val file = element.containingFile
      val fragments = fileToFragment[file]
      val fragment = findSuitableFragment(fragments, element, markers) ?: PathFragment(file).also { fileToFragment.putValue(file, it) }
      fragment.myMarkers += marker
    }

    val values = fileToFragment.values()
    values.forEach(PathFragment::buildFileSegment)

    return filterOverlappedFragments(values)
  }

  private fun findSuitableFragment(fragments: Collection<PathFragment>,
                                   element: PsiElement,
                                   markerToElement: Map<Marker, PsiElement>): PathFragment? {
    return fragments.firstOrNull { fragment ->
      fragment.myMarkers.any {
        val markerElement = markerToElement[it]
        markerElement != null && canBeLocatedWithinOneFragment(markerElement, element)
      }
    }
  }

  /**
   * Compares the existing marker's start line with the new element's end line. A start at 10 and
   * an end at 17 give 7, so both fit in one fragment; an end at 18 gives 8, which is not below the
   * limit.
   */
  private fun canBeLocatedWithinOneFragment(element: PsiElement, node: PsiElement): Boolean {
    return with(PsiElementLineLocator) { abs(element.getStartLine() - node.getEndLine()) } < MAX_LINES_DISTANCE_BETWEEN_MARKERS
  }

  /**
   * Groups fragments by collapsed URL and finds, for each fragment, the others in the same file
   * whose text ranges intersect it. Each connected set is replaced by one merged fragment, and a
   * fragment already absorbed into an earlier set is skipped.
   */
  private fun filterOverlappedFragments(fragments: Collection<PathFragment>): Collection<PathFragment> {
    val fileToFragmentMap = MultiMap.createLinked<String, PathFragment>()
    fragments.forEach { fileToFragmentMap.putValue(it.myFileSegment.myCollapsedUrl, it) }

    val filteredFragments = ArrayList<PathFragment>()
    for ((_, fragmentsInOneFile) in fileToFragmentMap.entrySet()) {
      val overlappingFragmentsMap = MultiMap.createLinked<PathFragment, PathFragment>()
      for (fragment in fragmentsInOneFile) {
        val overlappedFragments = fragmentsInOneFile.filter { it != fragment && it.getTextRange().intersects(fragment.getTextRange()) }
        overlappingFragmentsMap.putValues(fragment, overlappedFragments)
      }

      val visitedFragments = LinkedHashSet<PathFragment>()
      for ((fragment, overlappedFragments) in overlappingFragmentsMap.entrySet()) {
        if (visitedFragments.add(fragment)) {
          val boundFragments = collectTransitivelyOverlappingFragments(overlappedFragments, overlappingFragmentsMap)

          val expandedFragment = composeFragmentWithOverlappedMarkers(fragment, boundFragments)
          filteredFragments.add(expandedFragment)
          visitedFragments.addAll(boundFragments)
        }
      }
    }

    return filteredFragments
  }

  /**
   * Breadth-first walk over the overlap map, starting from the direct overlaps. The result
   * includes the starting fragments and can also contain the fragment whose overlaps were passed
   * in.
   */
  private fun collectTransitivelyOverlappingFragments(fragments: Collection<PathFragment>,
                                                      overlapMap: MultiMap<PathFragment, PathFragment>): Collection<PathFragment> {
    val boundFragments = fragments.toMutableSet()
    val fragmentsToProcess = ArrayDeque(fragments)
    while (fragmentsToProcess.isNotEmpty()) {
      val fragmentToProcess = fragmentsToProcess.poll()
      val overlappedFragments = overlapMap[fragmentToProcess]
      val notVisitedFragments = overlappedFragments.filterNot(boundFragments::contains)

      boundFragments += notVisitedFragments
      fragmentsToProcess += notVisitedFragments
    }

    return boundFragments
  }

  /**
   * Returns the fragment unchanged when nothing overlaps. Otherwise it builds a new fragment in
   * the same file holding the markers of all of them, sorted by order, with the line window
   * recomputed. distinct drops a second copy of the fragment when it also appears among the
   * overlaps.
   */
  private fun composeFragmentWithOverlappedMarkers(fragment: PathFragment,
                                                   overlappedFragments: Collection<PathFragment>): PathFragment {
    if (overlappedFragments.isEmpty()) return fragment

    val expandedFragment = PathFragment(fragment)

    val markers = (listOf(fragment) + overlappedFragments).distinct()
      .flatMap { it.myMarkers }
    expandedFragment.myMarkers.addAll(markers)
    expandedFragment.sortMarkersByOrder()
    expandedFragment.buildFileSegment()

    return expandedFragment
  }

  /**
   * One resolved trace step: its file segment, its order and the orders of its neighbours.
   */
  class Marker(expression: PsiElement, order: Int, val fqn: String?) : Comparable<Marker> {
    var myFileSegment: FileSegment? = FileSegment(expression)
    val mySuccessors: MutableSet<Int> = LinkedHashSet()
    val myPredecessors: MutableSet<Int> = LinkedHashSet()
    var myOrder = order

    fun createContent(): Element {
      val element = Element(MARKER_TAG_NAME)

      myFileSegment?.addSegmentContentTo(element)
      addOrderAttribute(element)
      addFqnAttribute(element)

      val successorsElement = Element(SUCCESSORS_TAG_NAME)
      // The numbers are sorted ascending before output, each in its own child element.
      mySuccessors.toIntArray().also { fillElementByIntArray(successorsElement, it) }
      element.addContent(successorsElement)

      val predecessorsElement = Element(PREDECESSORS_TAG_NAME)
      myPredecessors.toIntArray().also { fillElementByIntArray(predecessorsElement, it) }
      element.addContent(predecessorsElement)

      return element
    }

    private fun fillElementByIntArray(element: Element, numbers: IntArray) {
      numbers.sort()
      numbers.forEach {
        val numberElement = Element(MARKER_TAG_NAME)
        numberElement.addContent(it.toString())
        element.addContent(numberElement)
      }
    }

    private fun addOrderAttribute(element: Element) {
      element.setAttribute(ORDER_ATTRIBUTE_NAME, myOrder.toString())
    }

    private fun addFqnAttribute(element: Element) {
      // A missing fqn is written as an empty attribute.
      val fqn = fqn ?: ""
      element.setAttribute(FQN_ATTRIBUTE_NAME, fqn)
    }

    override fun compareTo(other: Marker): Int {
      if (myFileSegment == null) return 1
      var c = myFileSegment!!.compareTo(other.myFileSegment)
      if (c != 0) return c

      c = myOrder.compareTo(other.myOrder)
      if (c != 0) return c

      c = if (myPredecessors == other.myPredecessors) 0 else 1
      if (c != 0) return c

      return if (mySuccessors == other.mySuccessors) 0 else 1
    }

    /**
     * Equality and the hash cover the mutable neighbour sets, so a marker must not change after it
     * is used as a map key.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || javaClass != other.javaClass) return false
      other as Marker
      return myOrder == other.myOrder && myFileSegment == other.myFileSegment && mySuccessors == other.mySuccessors && myPredecessors == other.myPredecessors
    }

    override fun hashCode(): Int {
      return Objects.hash(myFileSegment, mySuccessors, myPredecessors, myOrder)
    }

    override fun toString(): String {
      return "${myFileSegment}: $myOrder"
    }

    companion object {
      private const val MARKER_TAG_NAME = "marker"
      private const val ORDER_ATTRIBUTE_NAME = "order"
      private const val SUCCESSORS_TAG_NAME = "successors"
      private const val PREDECESSORS_TAG_NAME = "predecessors"
    }
  }

  /**
   * Markers in one file and the window of lines shown around them.
   */
  class PathFragment {
    val myMarkers: MutableList<Marker> = ArrayList()
    private val myDocument: Document
    var myFileSegment: FileSegment

    /**
     * Starts with a segment for the whole file; buildFileSegment replaces it once markers are
     * added.
     */
    constructor(markersHolder: PsiFile) {
      myDocument = markersHolder.fileDocument
      myFileSegment = FileSegment(markersHolder)
    }

    /**
     * Copies the document and segment but not the markers.
     */
    constructor(fragment: PathFragment) {
      myDocument = fragment.myDocument
      myFileSegment = fragment.myFileSegment
    }

    fun createContent(): Element {
      val element = Element(FRAGMENT_TAG_NAME)

      myFileSegment.addFileSegmentContentTo(element)
      myMarkers.forEach { marker -> element.addContent(marker.createContent()) }

      return element
    }

    fun getTextRange(): TextRange {
      return myFileSegment.myTextRange
    }

    fun buildFileSegment() {
      val range = buildRange()

      val startLine = with(PsiElementLineLocator) { myDocument.getLine(range.startOffset) }
      val startColumn = with(PsiElementLineLocator) { myDocument.getLineColumn(range.startOffset) }
      myFileSegment = FileSegment(myFileSegment.myCollapsedUrl, startLine, startColumn, range.startOffset, range.endOffset)
    }

    private fun buildRange(): TextRange {
      val startOffset = with(PsiElementLineLocator) { myDocument.getStartOffset(getFragmentStartLine()) }
      val endOffset = with(PsiElementLineLocator) { myDocument.getEndOffset(getFragmentEndLine()) }

      return TextRange.create(startOffset, endOffset)
    }

    private fun getFragmentStartLine(): Int = max(getMarkersStartLine(), 1)

    private fun getFragmentEndLine(): Int = min(getMarkersEndLine(), myDocument.lineCount)

    private fun getMarkersStartLine(): Int = myMarkers.mapNotNull { it.myFileSegment?.myLine }.min() - SHIFT_LINES_COUNT_IN_FRAGMENT

    private fun getMarkersEndLine(): Int =
      with(PsiElementLineLocator) { myDocument.getLine(buildMarkersUnionRange().endOffset) } + SHIFT_LINES_COUNT_IN_FRAGMENT

    private fun buildMarkersUnionRange(): TextRange =
      myMarkers
        .mapNotNull { it.myFileSegment }
        .map { it.myTextRange }
        .reduce { accumulator, range -> accumulator.union(range) }

    /**
     * Fragments compare by their markers alone.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || javaClass != other.javaClass) return false
      other as PathFragment
      return myMarkers == other.myMarkers
    }

    override fun hashCode(): Int {
      return Objects.hash(myMarkers)
    }

    /**
     * Sorts in place and returns the same list.
     */
    fun sortMarkersByOrder(): List<Marker> {
      myMarkers.sortBy { it.myOrder }
      return myMarkers
    }

    companion object {
      const val FRAGMENT_TAG_NAME = "fragment"
    }
  }

  class FileSegment : Comparable<FileSegment?> {
    val myCollapsedUrl: String
    val myLine: Int
    val myColumn: Int
    val myTextRange: TextRange

    /**
     * Collapses the file URL with the project's path macros, so the file attribute uses a macro
     * wherever PathMacroManager knows a matching path.
     */
    constructor(element: PsiElement) {
      val macroManager = PathMacroManager.getInstance(element.project)
      val file = element.containingFile.virtualFile
      myCollapsedUrl = macroManager.collapsePath(file.url)
      myLine = with(PsiElementLineLocator) { element.getStartLine() }
      myColumn = with(PsiElementLineLocator) { element.getStartColumn() }
      myTextRange = TextRange.create(element.textRange.startOffset, element.textRange.endOffset)
    }

    /**
     * Used by buildFileSegment to store the computed window.
     */
    constructor(collapsedUrl: String, line: Int, column: Int, start: Int, end: Int) {
      myCollapsedUrl = collapsedUrl
      myLine = line
      myColumn = column
      myTextRange = TextRange.create(start, end)
    }

    fun addFileSegmentContentTo(element: Element) {
      addFileAttributeTo(element)
      addSegmentContentTo(element)
    }

    fun addFileAttributeTo(element: Element) {
      element.setAttribute(FILE_ATTRIBUTE_NAME, myCollapsedUrl)
    }

    /**
     * The file attribute is written separately, so markers carry only position data and take their
     * file from the enclosing fragment.
     */
    fun addSegmentContentTo(element: Element) {
      element.setAttribute(LINE_ATTRIBUTE_NAME, myLine.toString())
      element.setAttribute(COLUMN_ATTRIBUTE_NAME, myColumn.toString())
      element.setAttribute(START_ATTRIBUTE_NAME, myTextRange.startOffset.toString())
      element.setAttribute(END_ATTRIBUTE_NAME, myTextRange.endOffset.toString())
    }

    override fun compareTo(other: FileSegment?): Int {
      if (other == null) return 1
      var c = myCollapsedUrl.compareTo(other.myCollapsedUrl)
      if (c != 0) return c
      return if (myTextRange == other.myTextRange) 0 else 1
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || javaClass != other.javaClass) return false
      other as FileSegment
      return myLine == other.myLine && myColumn == other.myColumn && myTextRange == other.myTextRange && myCollapsedUrl == other.myCollapsedUrl
    }

    override fun hashCode(): Int {
      return Objects.hash(myCollapsedUrl, myLine, myColumn, myTextRange)
    }

    override fun toString(): String {
      return "${myCollapsedUrl}:${myLine} $myTextRange"
    }

    companion object {
      const val FILE_ATTRIBUTE_NAME = "file"
      const val LINE_ATTRIBUTE_NAME = "line"
      const val COLUMN_ATTRIBUTE_NAME = "column"
      const val START_ATTRIBUTE_NAME = "start"
      const val END_ATTRIBUTE_NAME = "end"
    }
  }

  private fun addOrderAttribute(element: Element, order: Int) {
    element.setAttribute(ORDER_ATTRIBUTE_NAME, order.toString())
  }

  private fun addFqnAttribute(element: Element, fqn: String?) {
    val fqn = fqn ?: ""
    element.setAttribute(FQN_ATTRIBUTE_NAME, fqn)
  }

  /**
   * The sink comes from the trace's last distinct location, and nothing is added when it doesn't
   * resolve. Its order is trace.size, which counts all locations, whereas marker orders count only
   * resolved ones.
   */
  private fun addTargetContent(element: Element) {
    val targetElement = Element(TARGET_TAG_NAME)

    val (target, fqn) = trace.getLast() ?: return

    targetElement.setAttribute(TEXT_ATTRIBUTE_NAME, target.text)
    addFqnAttribute(targetElement, fqn)
    addOrderAttribute(targetElement, trace.size)
    addTargetDescriptionAttribute(targetElement, TaintRuleName.shorten(trace.descriptionID))

    element.addContent(targetElement)
  }

  /**
   * The vulnerabilities element is always added, and it stays empty when there's no description.
   */
  private fun addTargetDescriptionAttribute(element: Element, description: String?) {
    val descriptionsElement = Element(TARGET_DESCRIPTIONS_TAG_NAME)

    if (description != null) {
      val descriptionElement = Element(TARGET_DESCRIPTION_TAG_NAME)
      descriptionElement.setAttribute(NAME_ATTRIBUTE_NAME, description)
      descriptionsElement.addContent(descriptionElement)
    }

    element.addContent(descriptionsElement)
  }

  /**
   * The source gets order 1 and only a file attribute, text and fqn, with no line or offsets. When
   * the first location doesn't resolve, no sources element is added.
   */
  private fun addSourcesContent(element: Element) {
    val sourcesElement = Element(SOURCES_TAG_NAME)
    val sourceElement = Element(SOURCE_TAG_NAME)

    addOrderAttribute(sourceElement, 1)

    val (source, fqn) = trace.getFirst() ?: return

    val fileSegment = FileSegment(source)
    fileSegment.addFileAttributeTo(sourceElement)
    sourceElement.setAttribute(TEXT_ATTRIBUTE_NAME, source.text)
    addFqnAttribute(sourceElement, fqn)

    sourcesElement.addContent(sourceElement)
    element.addContent(sourcesElement)
  }

  companion object {
    /**
     * Markers whose start and end lines are closer than this many lines share a fragment.
     */
    private const val MAX_LINES_DISTANCE_BETWEEN_MARKERS = 8
    /**
     * Lines of context added above and below the markers in each fragment.
     */
    private const val SHIFT_LINES_COUNT_IN_FRAGMENT = 4

    private const val FRAGMENTS_TAG_NAME = "fragments"

    private const val TARGET_TAG_NAME = "sink"
    private const val SOURCES_TAG_NAME = "sources"
    private const val SOURCE_TAG_NAME = "source"

    private const val TARGET_DESCRIPTIONS_TAG_NAME = "vulnerabilities"
    private const val TARGET_DESCRIPTION_TAG_NAME = "vulnerability"

    private const val ORDER_ATTRIBUTE_NAME = "order"
    private const val TEXT_ATTRIBUTE_NAME = "text"
    private const val FQN_ATTRIBUTE_NAME = "step_fqn"
    private const val NAME_ATTRIBUTE_NAME = "name"
  }
}

/**
 * sortedBy is stable, so markers with equal order keep their input order.
 */
private fun Collection<DfaTraceExporter.Marker>.sortByOrder(): List<DfaTraceExporter.Marker> = sortedBy { it.myOrder }
