package com.intellij.jvm.dfa.analysis.ui.inspection.presentation

private fun Collection<DfaTraceExporter.Marker>.sortByOrder(): List<DfaTraceExporter.Marker> = sortedBy { it.myOrder }
