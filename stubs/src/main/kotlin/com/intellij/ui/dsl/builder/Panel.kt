// Stand-in for the platform's Kotlin UI DSL: panel { row { scrollCell(c).align(Align.FILL) }.resizableRow() } on a GridBagLayout.
package com.intellij.ui.dsl.builder

import com.intellij.ui.components.JBScrollPane
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JComponent
import javax.swing.JPanel

enum class Align { FILL }

fun panel(init: Panel.() -> Unit): JPanel = Panel().apply(init).component

/**
 * Adds no gaps between rows or cells, unlike the platform's DSL.
 */
class Panel internal constructor() {
  internal val component = JPanel(GridBagLayout())
  private var rows = 0

  fun row(init: Row.() -> Unit): Row = Row(component, rows++).apply(init)
}

class Row internal constructor(private val panel: JPanel, private val y: Int) {
  private val cells = mutableListOf<Cell>()

  fun scrollCell(component: JComponent): Cell =
    Cell(panel, JBScrollPane(component), GridBagConstraints().apply { gridx = cells.size; gridy = y }).also { cells += it }

  /**
   * Weights only cells already added; the platform's resizableRow applies to the whole row.
   */
  fun resizableRow(): Row {
    cells.forEach { it.update { weighty = 1.0 } }
    return this
  }
}

class Cell internal constructor(private val panel: JPanel, private val wrapper: JComponent, private val gbc: GridBagConstraints) {
  init {
    panel.add(wrapper, gbc)
  }

  internal fun update(change: GridBagConstraints.() -> Unit) {
    gbc.change()
    (panel.layout as GridBagLayout).setConstraints(wrapper, gbc)
  }

  fun align(align: Align): Cell {
    if (align == Align.FILL) update { fill = GridBagConstraints.BOTH; weightx = 1.0 }
    return this
  }
}
